/*
 * Typed save and load helpers over the private preferences file incall_prefs, which InCallManager
 * and RemoteUrls share under keys such as prefShowInCallDetailAd and SELECTED_URL. Saves use
 * apply(), so the disk write runs in the background while later loads in the same process see the
 * new value at once, and any exception is swallowed. Loads return the given default for a missing
 * key and also whenever reading throws, for example when the key holds a value of another type.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    /**
     * One file holds every type, so a key reused with a different type makes the typed load fall
     * back to its default.
     */
    private static final String PREFS_NAME = "incall_prefs";

    public static void saveBoolean(Context context, boolean value, String key) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            // do nothing on unexpected situations
        }
    }

    public static boolean loadBoolean(Context context, boolean defaultValue, String key) {
        try {
            SharedPreferences editor = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            return editor.getBoolean(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void saveInt(Context context, int value, String key) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE).edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            // do nothing on unexpected situations
        }
    }

    public static int loadInt(Context context, int defaultValue, String key) {
        try {
            SharedPreferences editor = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            return editor.getInt(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void saveLong(Context context, long value, String key) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE).edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
            // do nothing on unexpected situations
        }
    }

    public static long loadLong(Context context, long defaultValue, String key) {
        try {
            SharedPreferences editor = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            return editor.getLong(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A null value removes the key, so a later loadString returns its default.
     */
    public static void saveString(Context context, String value, String key) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            // do nothing on unexpected situations
        }
    }

    public static String loadString(Context context, String defaultValue, String key) {
        try {
            SharedPreferences editor = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            return editor.getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
