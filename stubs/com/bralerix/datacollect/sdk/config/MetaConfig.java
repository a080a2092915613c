// Stand-in for the data-collection SDK's MetaConfig (outside code not served by any registry): a meta switch kept in SharedPreferences.
package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.common.CommonUtil;

public class MetaConfig {
    private static final MetaConfig INSTANCE = new MetaConfig();

    private volatile boolean metaSwitch = true;

    public static MetaConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the switch from preference "meta_switch" (default true). */
    public void init(Context context) {
        metaSwitch = CommonUtil.prefs(context).getBoolean("meta_switch", true);
    }

    public boolean isSend(Context context) {
        return metaSwitch;
    }
}
