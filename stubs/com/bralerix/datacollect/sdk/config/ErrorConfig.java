// Stand-in for the data-collection SDK's ErrorConfig (outside code not served by any registry): a error switch kept in SharedPreferences.
package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.common.CommonUtil;

public class ErrorConfig {
    private static final ErrorConfig INSTANCE = new ErrorConfig();

    private volatile boolean errorSwitch = true;

    public static ErrorConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the switch from preference "error_switch" (default true). */
    public void init(Context context) {
        errorSwitch = CommonUtil.prefs(context).getBoolean("error_switch", true);
    }

    public boolean isSend(Context context) {
        return errorSwitch;
    }
}
