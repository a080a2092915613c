// Stand-in for the data-collection SDK's AdConfig (outside code not served by any registry): a ad switch kept in SharedPreferences.
package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.common.CommonUtil;

public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    private volatile boolean adSwitch = true;

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the switch from preference "ad_switch" (default true). */
    public void init(Context context) {
        adSwitch = CommonUtil.prefs(context).getBoolean("ad_switch", true);
    }

    public boolean isSend(Context context) {
        return adSwitch;
    }
}
