// Stand-in for the data-collection SDK's ABTestConfig (outside code not served by any registry): holds the A/B test group kept in SharedPreferences.
package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.common.CommonUtil;

public class ABTestConfig {
    private static final ABTestConfig INSTANCE = new ABTestConfig();

    private volatile String group = "";

    public static ABTestConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the group from preference "abtest_group" (default ""). */
    public void init(Context context) {
        group = CommonUtil.prefs(context).getString("abtest_group", "");
    }
}
