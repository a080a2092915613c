// Stand-in for the data-collection SDK's EventConfig (outside code not served by any registry): event switch, interval, day threshold and oid lists, kept in SharedPreferences.
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventConfig {
    private static final EventConfig INSTANCE = new EventConfig();

    /** Preference "event_switch" (default true). */
    public volatile boolean event_switch = true;
    /** Milliseconds between event uploads; preference "event_interval" (default 6 h). */
    public volatile long event_interval = 6L * 60 * 60 * 1000;
    /** Bytes of event records per day before overflow; preference "event_size_threshold" (default 1 MB). */
    public volatile long event_size_threshold = 1024L * 1024;
    /** Oid white list; preference "event_oid_in", a JSON array of strings. */
    public final Set<String> event_oid_in = ConcurrentHashMap.newKeySet();
    /** Oid black list; preference "event_oid_out", a JSON array of strings. */
    public final Set<String> event_oid_out = ConcurrentHashMap.newKeySet();
    /** Per-oid sampling rate out of 1000; preference "event_oid_sampling", a JSON object. */
    public final Map<String, Integer> event_oid_sampling = new ConcurrentHashMap<>();

    public static EventConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        SharedPreferences p = CommonUtil.prefs(context);
        event_switch = p.getBoolean("event_switch", true);
        event_interval = p.getLong("event_interval", 6L * 60 * 60 * 1000);
        event_size_threshold = p.getLong("event_size_threshold", 1024L * 1024);
        readList(p.getString("event_oid_in", null), event_oid_in);
        readList(p.getString("event_oid_out", null), event_oid_out);
        event_oid_sampling.clear();
        String sampling = p.getString("event_oid_sampling", null);
        if (sampling != null) {
            try {
                JSONObject json = new JSONObject(sampling);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    event_oid_sampling.put(key, json.getInt(key));
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /** True when the switch is on and today's event total is below the threshold. */
    public boolean isSend(Context context) {
        return event_switch && !AgentData.isDataEventoverflow()
                && AgentData.getDayeventdatatotal() < event_size_threshold;
    }

    private static void readList(String text, Set<String> target) {
        target.clear();
        if (text == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                target.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
    }
}
