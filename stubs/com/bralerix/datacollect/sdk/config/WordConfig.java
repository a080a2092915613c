// Stand-in for the data-collection SDK's WordConfig (outside code not served by any registry): word switch, interval and day threshold, kept in SharedPreferences.
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;

public class WordConfig {
    private static final WordConfig INSTANCE = new WordConfig();

    /** Preference "word_switch" (default true). */
    public volatile boolean word_switch = true;
    /** Milliseconds between word uploads; preference "word_interval" (default 24 h). */
    public volatile long word_interval = 24L * 60 * 60 * 1000;
    /** Bytes of word records per day before overflow; preference "word_size_threshold" (default 2 MB). */
    public volatile long word_size_threshold = 2L * 1024 * 1024;

    public static WordConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        SharedPreferences p = CommonUtil.prefs(context);
        word_switch = p.getBoolean("word_switch", true);
        word_interval = p.getLong("word_interval", 24L * 60 * 60 * 1000);
        word_size_threshold = p.getLong("word_size_threshold", 2L * 1024 * 1024);
    }

    /** True when the switch is on and today's word total is below the threshold. */
    public boolean isSend(Context context) {
        return word_switch && !AgentData.isDataWordoverflow()
                && AgentData.getDayworddatatotal() < word_size_threshold;
    }
}
