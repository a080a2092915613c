// Stand-in for the data-collection SDK's DataConfig (outside code not served by any registry): the main data switch, kept in SharedPreferences.
package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.common.AgentConstants;
import com.bralerix.datacollect.sdk.common.CommonUtil;

public class DataConfig {
    private static final DataConfig INSTANCE = new DataConfig();

    /** Main switch over all collected data; preference "data_switch" (default true). */
    public volatile boolean dataSwitch = true;

    public static DataConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        dataSwitch = CommonUtil.prefs(context).getBoolean("data_switch", true);
    }

    /** True when the main switch is on and the host allows sending. */
    public boolean isSend(Context context) {
        return dataSwitch && AgentConstants.canSendMessage;
    }
}
