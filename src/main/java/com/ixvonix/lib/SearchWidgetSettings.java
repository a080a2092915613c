/*
 * Stores one flag for the home-screen search widget in PreferenceHelper's shared preferences, from
 * one eagerly built instance.
 */
package com.ixvonix.lib;

import android.content.Context;

/**
 * Whether the search widget stands on the home screen; it does until it is taken away.
 */
public class SearchWidgetSettings {

    /**
     * The stored key; renaming it loses a saved choice and brings the widget back.
     */
    private static final String KEY_ENABLED = "search_widget_enabled";
    private static final SearchWidgetSettings INSTANCE = new SearchWidgetSettings();

    public static SearchWidgetSettings getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(Context context) {
        // Defaults to true, so the widget shows until setEnabled(false) is stored.
        return PreferenceHelper.getPreferences(context).getBoolean(KEY_ENABLED, true);
    }

    public void setEnabled(Context context, boolean enabled) {
        // apply saves in the background, but the next isEnabled already sees the new value.
        PreferenceHelper.getPreferences(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
