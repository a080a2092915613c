// Stand-in for the data-collection SDK's ConfigHelper (outside code not served by any registry): no network; reloads the configs from SharedPreferences.
package com.bralerix.datacollect.sdk.helper;

import android.content.Context;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.config.ABTestConfig;
import com.bralerix.datacollect.sdk.config.AdConfig;
import com.bralerix.datacollect.sdk.config.CoreDataConfig;
import com.bralerix.datacollect.sdk.config.DataConfig;
import com.bralerix.datacollect.sdk.config.ErrorConfig;
import com.bralerix.datacollect.sdk.config.EventConfig;
import com.bralerix.datacollect.sdk.config.MetaConfig;
import com.bralerix.datacollect.sdk.config.WordConfig;

public class ConfigHelper {

    /** On the file thread, reloads every config and notes the time and mode ("normal"/"force"). */
    public static void getConfigAsync(final Context context, final String mode) {
        ThreadHelper.fileCall(() -> {
            AdConfig.getInstance().init(context);
            MetaConfig.getInstance().init(context);
            CoreDataConfig.getInstance().init(context);
            ErrorConfig.getInstance().init(context);
            EventConfig.getInstance().init(context);
            WordConfig.getInstance().init(context);
            DataConfig.getInstance().init(context);
            ABTestConfig.getInstance().init(context);
            CommonUtil.prefs(context).edit()
                    .putLong("config_fetch_time", System.currentTimeMillis())
                    .putString("config_fetch_mode", mode)
                    .apply();
        });
    }
}
