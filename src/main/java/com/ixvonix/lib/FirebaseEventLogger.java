/*
 * Builds analytics Bundles from an event category and optional item fields. When the category is
 * null or empty, it writes a debug log line instead.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class FirebaseEventLogger {

    private final static String TAG = "FirebaseAnalytics";

    /**
     * content_type is always set, while item_id and item_name are added only when non-empty. For
     * example, ("boost", "", "x") yields content_type and item_name only.
     */
    public static void logContentEvent(String eventCategory, String itemId, String itemName) {
        if (TextUtils.isEmpty(eventCategory)) {
            Log.d(TAG, "Event category can't be null");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("content_type", eventCategory);
            if (!TextUtils.isEmpty(itemId)) {
                bundle.putString("item_id", itemId);
            }
            if (!TextUtils.isEmpty(itemName)) {
                bundle.putString("item_name", itemName);
            }
        }
    }

    /**
     * A non-empty event name is written under both item_name and item_id. An empty name leaves
     * only item_category.
     */
    public static void logItemEvent(String eventCategory, String eventName) {
        if (TextUtils.isEmpty(eventCategory)) {
            Log.d(TAG, "Event category can't be null");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("item_category", eventCategory);
            if (!TextUtils.isEmpty(eventName)) {
                bundle.putString("item_name", eventName);
                bundle.putString("item_id", eventName);
            }
        }
    }
}
