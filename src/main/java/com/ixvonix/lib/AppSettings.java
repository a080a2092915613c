/*
 * Reads and writes one boolean in the launcher's shared preferences through PreferenceHelper,
 * using the application instance so no activity is needed.
 */
package com.ixvonix.lib;

import android.content.SharedPreferences;

import com.android.launcher3.LauncherApplication;

/**
 * The ads switch behind LoadingStateNotifier ("loading" means ads are shown), kept in the
 * launcher's preferences so it lasts across runs. Ads are on until the switch is turned off.
 */
public final class AppSettings {
    private static final String KEY_ADS_ENABLED = "pref_ads_enabled";

    private AppSettings() {
    }

    public static boolean isLoading() {
        // A key never written reads as true.
        return prefs().getBoolean(KEY_ADS_ENABLED, true);
    }

    public static void setLoading(boolean loading) {
        // apply writes to disk in the background; the new value can be read from memory at once.
        prefs().edit().putBoolean(KEY_ADS_ENABLED, loading).apply();
    }

    private static SharedPreferences prefs() {
        return PreferenceHelper.getPreferences(LauncherApplication.getInstance());
    }
}
