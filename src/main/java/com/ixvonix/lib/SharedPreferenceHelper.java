/*
 * Reads and writes typed values in one private preferences file, named at construction and opened
 * again on each access.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one named preferences file of the application.
 */
public class SharedPreferenceHelper {
    private final String fileName;

    public SharedPreferenceHelper(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Opened on each call, so the helper can be made before the application context is known.
     */
    private SharedPreferences getPreferences() {
        // AppRuntime must hold the application context by the first read or write.
        return AppRuntime.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value) {
        // apply saves in the background, but a getLong right after already sees the value.
        getPreferences().edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        // Gives defaultValue when the key is absent; a key stored with another type makes
        // SharedPreferences throw ClassCastException.
        return getPreferences().getLong(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        // Reading a key written by putLong as an int throws ClassCastException, because
        // SharedPreferences keeps the stored type.
        return getPreferences().getInt(key, defaultValue);
    }
}
