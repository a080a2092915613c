/*
 * Gives access to one private preferences file through a small wrapper. Every getSharedPrefs call
 * wraps the application's SharedPreferences for PREFS_NAME again, so all wrappers read and write
 * the same data. Writes use apply, which shows them to later reads at once and saves them to disk
 * in the background.
 */
package com.elrotix.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.launcher3.LauncherApplication;

/**
 * The push library's own settings, kept in their own preferences file.
 */
public class ElroTix {
    private static final String PREFS_NAME = "elrotix_prefs";

    public static Prefs getSharedPrefs() {
        // This depends on LauncherApplication's instance already existing; it creates a new
        // wrapper on each call.
        return new Prefs(LauncherApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    public static class Prefs {
        private final SharedPreferences preferences;

        Prefs(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public String getString(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }

        public void putString(String key, String value) {
            // Each put opens and applies its own edit, so several values are stored separately
            // rather than together.
            preferences.edit().putString(key, value).apply();
        }

        public long getLong(String key, long defaultValue) {
            return preferences.getLong(key, defaultValue);
        }

        public void putLong(String key, long value) {
            preferences.edit().putLong(key, value).apply();
        }
    }
}
