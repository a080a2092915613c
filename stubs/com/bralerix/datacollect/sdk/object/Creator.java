// Stand-in for the data-collection SDK's Creator (outside code not served by any registry): builds each record as JSON text with its name, parameters and a timestamp.
package com.bralerix.datacollect.sdk.object;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Every record is {"name": ..., "ts": millis, "params": {...}}. */
public class Creator {

    public static String ad(String oid, String productId, String uuid, String sspId, String ssuId, Bundle extras) {
        JSONObject params = fromBundle(extras);
        put(params, "oid", oid);
        put(params, "product_id", productId);
        put(params, "uuid", uuid);
        put(params, "ssp_id", sspId);
        put(params, "ssu_id", ssuId);
        return record("ad", params);
    }

    public static String error(Context context, String errorMsg, String errorInfo, String errorType) {
        JSONObject params = new JSONObject();
        put(params, "error_msg", errorMsg);
        put(params, "error_info", errorInfo);
        put(params, "error_type", errorType);
        return record("error", params);
    }

    /** An event named after its oid; null arguments are left out. */
    public static String event(Context context, String oid, String category, String action, String label,
                               String itemKey, String itemValue, String extra, long duration, Bundle extras) {
        JSONObject params = fromBundle(extras);
        put(params, "oid", oid);
        put(params, "category", category);
        put(params, "action", action);
        put(params, "label", label);
        put(params, "item_key", itemKey);
        put(params, "item_value", itemValue);
        put(params, "extra", extra);
        put(params, "duration", duration);
        return record(oid, params);
    }

    /** A word record, or null when the word is empty. */
    public static String word(Context context, String serviceId, String wordId, String word, String serviceName,
                              String country, Bundle extras) {
        if (TextUtils.isEmpty(word)) {
            return null;
        }
        JSONObject params = fromBundle(extras);
        put(params, "service_id", serviceId);
        put(params, "word_id", wordId);
        put(params, "word", word);
        put(params, "service_name", serviceName);
        put(params, "country", country);
        return record("word", params);
    }

    /** An event carrying the private-word counts in data, each value a JSON text. */
    public static String privateEvent(Context context, String oid, String layout, String item, String operateType,
                                      Bundle data) {
        JSONObject params = new JSONObject();
        put(params, "oid", oid);
        put(params, "layout", layout);
        put(params, "item", item);
        put(params, "operate_type", operateType);
        put(params, "data", fromBundle(data));
        return record(oid, params);
    }

    static String record(String name, JSONObject params) {
        JSONObject json = new JSONObject();
        put(json, "name", name);
        put(json, "ts", System.currentTimeMillis());
        put(json, "params", params);
        return json.toString();
    }

    static JSONObject fromBundle(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                put(json, key, value instanceof Bundle ? fromBundle((Bundle) value) : JSONObject.wrap(value));
            }
        }
        return json;
    }

    static void put(JSONObject json, String key, Object value) {
        if (value == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
