// Stand-in for the data-collection SDK's CoreDataConfig (outside code not served by any registry): core switch and interval plus per-tag core counts, kept in SharedPreferences.
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;

import java.util.HashMap;
import java.util.Map;

public class CoreDataConfig {
    private static final CoreDataConfig INSTANCE = new CoreDataConfig();
    private static final String COUNT_PREFIX = "core_count_";

    /** Milliseconds between core data uploads; preference "core_interval" (default 24 h). */
    public volatile long core_interval = 24L * 60 * 60 * 1000;

    private volatile boolean coreSwitch = true;
    /** Counts not yet written to preferences. */
    private final Map<String, Integer> pending = new HashMap<>();

    public static CoreDataConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        SharedPreferences p = CommonUtil.prefs(context);
        core_interval = p.getLong("core_interval", 24L * 60 * 60 * 1000);
        coreSwitch = p.getBoolean("core_switch", true);
    }

    public boolean isSend(Context context) {
        return coreSwitch;
    }

    /** Adds one to the in-memory count for tag. */
    public synchronized void coreCount(Context context, String tag) {
        if (tag == null) {
            return;
        }
        Integer old = pending.get(tag);
        pending.put(tag, old == null ? 1 : old + 1);
    }

    /** Writes the in-memory counts into preferences so they survive the process. */
    public synchronized void flushEmojiAndKeyClick() {
        Context context = AgentData.getContext();
        if (context == null || pending.isEmpty()) {
            return;
        }
        SharedPreferences p = CommonUtil.prefs(context);
        SharedPreferences.Editor editor = p.edit();
        for (Map.Entry<String, Integer> e : pending.entrySet()) {
            String key = COUNT_PREFIX + e.getKey();
            editor.putInt(key, p.getInt(key, 0) + e.getValue());
        }
        editor.apply();
        pending.clear();
    }

    /** Returns every count (saved and in memory) as tag -> int, and resets them all to zero. */
    public synchronized Bundle flushCoreCount() {
        flushEmojiAndKeyClick();
        Bundle counts = new Bundle();
        for (Map.Entry<String, Integer> e : pending.entrySet()) {
            counts.putInt(e.getKey(), e.getValue());
        }
        pending.clear();
        Context context = AgentData.getContext();
        if (context != null) {
            SharedPreferences p = CommonUtil.prefs(context);
            SharedPreferences.Editor editor = p.edit();
            for (Map.Entry<String, ?> e : p.getAll().entrySet()) {
                if (e.getKey().startsWith(COUNT_PREFIX) && e.getValue() instanceof Integer) {
                    counts.putInt(e.getKey().substring(COUNT_PREFIX.length()), (Integer) e.getValue());
                    editor.remove(e.getKey());
                }
            }
            editor.apply();
        }
        return counts;
    }
}
