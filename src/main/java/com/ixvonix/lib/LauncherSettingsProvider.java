/*
 * Receives settings written through the provider's call method and stores them in the shared
 * preferences that PreferenceHelper returns. The query, insert, update, delete and type methods do
 * nothing and return null or 0.
 */
package com.ixvonix.lib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * The launcher's settings provider (LauncherContract.Settings.CONTENT_URI). Its calls store a
 * setting in the launcher's preferences, where the launcher reads it.
 */
public class LauncherSettingsProvider extends ContentProvider {
    public static final String EXTRACTED_COLORS_KEY = "pref_extractedColors";
    public static final String WALLPAPER_ID_KEY = "pref_wallpaperId";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Both known methods read their values from extras, so extras must not be null. Any other
        // method name is ignored, and call always returns null.
        if ("set_extracted_colors_and_wallpaper_id_setting".equals(method)) {
            // Missing extras fall back to the Bundle defaults: wallpaper id 0 and colors null.
            // apply writes the preferences in the background.
            PreferenceHelper.getPreferences(getContext()).edit()
                    .putInt(WALLPAPER_ID_KEY, extras.getInt("extra_wallpaperId"))
                    .putString(EXTRACTED_COLORS_KEY, extras.getString("extra_extractedColors"))
                    .apply();
        } else if ("set_boolean_setting".equals(method)) {
            // arg is itself the preference key, and a missing value extra stores false.
            PreferenceHelper.getPreferences(getContext()).edit()
                    .putBoolean(arg, extras.getBoolean("value"))
                    .apply();
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
