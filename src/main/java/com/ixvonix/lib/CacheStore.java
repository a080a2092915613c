/*
 * A process-wide store over a private SharedPreferences file. Each value sits under its key, and
 * its expiry time in milliseconds sits under the key plus ".expires". get checks the expiry on
 * every read and deletes the pair once it has passed.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps text values on disk, each with a lifetime in seconds given when it is put. A value read
 * after its lifetime has passed is gone: get and getString then return null.
 */
public class CacheStore {
    private static CacheStore instance;

    private final SharedPreferences prefs;

    private CacheStore(Context context) {
        prefs = context.getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(context.getApplicationContext());
        }
        return instance;
    }

    public void put(String key, String value, int saveSeconds) {
        // The long multiply keeps large lifetimes from overflowing int; put("k", v, 60) at time T
        // stores T + 60000.
        prefs.edit().putString(key, value)
                .putLong(key + ".expires", System.currentTimeMillis() + saveSeconds * 1000L).apply();
    }

    public String get(String key) {
        // A key never put has expiry 0, so it also reads as null; a lifetime of 0 or less has
        // expired by the first read.
        if (System.currentTimeMillis() >= prefs.getLong(key + ".expires", 0)) {
            prefs.edit().remove(key).remove(key + ".expires").apply();
            return null;
        }
        return prefs.getString(key, null);
    }

    public String getString(String key) {
        return get(key);
    }
}
