/*
 * Stores and reads int values by key in one private SharedPreferences file. Any failure is silent:
 * a save does nothing, and a read returns the default value.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLockPrefs {

    private static final String PREFS_NAME = "app_lock_record";

    public static void saveRecord(Context context, int status, String key) {
        try {
            // We need an Editor object to make preference changes.
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            // apply updates the in-memory copy at once and writes to disk in the background; it
            // returns no success flag.
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, status);
            // Commit the edits!
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    public static int loadRecord(Context context, int defValue, String key) {
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            // Get from the SharedPreferences
            return settings.getInt(key, defValue);
        } catch (Exception e) {
            // Also covers a key stored with a non-int type, for which getInt throws
            // ClassCastException.
            return defValue;
        }
    }
}
