/*
 * Keeps the selected theme package name in its own private preference file, reached through a
 * lazily created single instance.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.launcher3.LauncherApplication;

/**
 * The preferences store for theme configuration
 */
public class ThemeConfigPrefs {

    private static final String THEME_CONFIG_PREFS_NAME = "theme_config_prefs";
    public static final String THEME_PACKAGE_NAME_KEY = "prefThemePackageName";

    static class InstanceHolder {
        private static final ThemeConfigPrefs INSTANCE = new ThemeConfigPrefs();

        private InstanceHolder() {}
    }

    public static ThemeConfigPrefs getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ThemeConfigPrefs() {}

    /**
     * Looked up from the application object on each call, so that object must exist whenever these
     * methods run.
     */
    private SharedPreferences getPrefs() {
        return LauncherApplication.getInstance().getSharedPreferences(THEME_CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setThemePackageName(String packageName) {
        getPrefs().edit().putString(THEME_PACKAGE_NAME_KEY, packageName).apply();
    }
    /**
     * Returns null, not an empty string, when no theme has been stored.
     */
    public String getThemePackageName() {
        return getPrefs().getString(THEME_PACKAGE_NAME_KEY, null);
    }

}
