/*
 * Gives typed get and set access to a private preferences file, with a process-wide in-memory
 * cache in front of it. A setter first checks the cache and returns without writing when the key
 * already holds an equal value of the same type; otherwise it puts the value in the cache and
 * applies it to the private file. A getter answers from the cache when it holds a value of the
 * requested type, then from the private file if that has the key, and otherwise from the app's
 * default shared preferences. The cache fills only through setters, and every touch of it happens
 * under one lock.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bralerix.datacollect.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesHelper {
    /**
     * All writes go to this file; the default preferences are read as a fallback and are written
     * to only by remove.
     */
    public final static String prefsFileName = "NEW_SHARED_PREFERENCES";

    /**
     * Guards every access to cache, which is a plain HashMap shared by all callers of these static
     * methods.
     */
    private static final Object lock = new Object();

    /**
     * Holds the last value each key was set to through this class, boxed as Boolean, Integer,
     * Long, Float or String; type matters, so after setInt(k, 5) a getLongOrDefault(k, 0) misses
     * the cache because an Integer is not a Long.
     */
    private static Map<String, Object> cache = new HashMap<>();

    public static void setBoolean(Context context, String key, boolean value) {

        // Returns early only when the cached value is a Boolean equal to value; calling
        // setBoolean(k, true) twice writes to disk once, while a cached value of another type for
        // k does not stop the write.
        synchronized (lock) {
            final Object cacheValue = cache.get(key);
            if (cache.containsKey(key) && cacheValue instanceof Boolean && ((Boolean) cacheValue) == value) {
                return;
            }
        }

        // A null context is logged and the call ends, leaving both cache and file untouched.
        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.setBoolean!"));
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null) {
            // The cache is updated before apply, so getters see the new value at once even while
            // apply's asynchronous disk write is still pending.
            synchronized (lock) {
                cache.put(key, value);
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * Looks in three places in order: the cache, if it holds a Boolean; the private file, if it
     * contains the key; then the default preferences, where defaultValue covers a missing key. The
     * last return is reached only when getDefaultSharedPreferences gives null.
     */
    public static boolean getBooleanOrDefault(Context context, String key, boolean defaultValue) {

        synchronized (lock) {
            final Object cacheValue = cache.get(key);
            if (cache.containsKey(key) && cacheValue instanceof Boolean) {
                return (boolean) cacheValue;
            }
        }

        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.getBoolean!"));
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        // Checking contains first lets a key in the private file win over the same key in the
        // default preferences.
        if (sp != null && sp.contains(key)) {
            return sp.getBoolean(key, defaultValue);
        } else {
            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp2 != null) {
                return sp2.getBoolean(key, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * Same three-step lookup as getBooleanOrDefault, with false as the fallback at every step.
     */
    public static boolean getBooleanOrFalse(Context context, String key) {

        synchronized (lock) {
            final Object cacheValue = cache.get(key);
            if (cache.containsKey(key) && cacheValue instanceof Boolean) {
                return (boolean) cacheValue;
            }
        }

        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.getBoolean2!"));
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null && sp.contains(key)) {
            return sp.getBoolean(key, false);
        } else {
            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp2 != null) {
                return sp2.getBoolean(key, false);
            }
        }
        return false;
    }

    /**
     * set int
     */
    public static void setInt(Context context, String key, int value) {

        synchronized (lock) {
            final Object cacheValue = cache.get(key);
            // The cached Integer is unboxed, so this compares numbers, not object identity; an
            // equal int skips the write.
            if (cache.containsKey(key) && cacheValue instanceof Integer && ((Integer) cacheValue) == value) {
                return;
            }
        }

        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.setInt!"));
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null) {
            synchronized (lock) {
                cache.put(key, value);
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * Cache, then the private file if it has the key, then the default preferences with
     * defaultValue for a missing key, the same order as the boolean getter.
     */
    public static int getIntOrDefault(Context context, String key, int defaultValue) {

        synchronized (lock) {
            final Object cacheValue = cache.get(key);
            if (cache.containsKey(key) && cacheValue instanceof Integer) {
                return (int) cacheValue;
            }
        }

        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.getInt!"));
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null && sp.contains(key)) {
            return sp.getInt(key, defaultValue);
        } else {
            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp2 != null) {
                return sp2.getInt(key, defaultValue);
            }
        }
        return defaultValue;
    }

    public static int getIntOrMinusOne(Context context, String key) {

        synchronized (lock) {
            final Object cacheValue = cache.get(key);
            if (cache.containsKey(key) && cacheValue instanceof Integer) {
                return (int) cacheValue;
            }
        }

        // A null context is logged and gives -1; otherwise the lookup follows the same cache,
        // private file, default preferences order as the other getters.
        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.getInt2!"));
            return -1;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null && sp.contains(key)) {
            return sp.getInt(key, 0);
        } else {
            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp2 != null) {
                return sp2.getInt(key, 0);
            }
        }
        return -1;
    }

    public static void setLong(Context context, String key, long value) {

        synchronized (lock) {
            final Object cacheValue = cache.get(key);
            // Both sides are compared as long values; a key last set with setInt holds an Integer
            // and so never matches here, causing a write.
            if (cache.containsKey(key) && cacheValue instanceof Long && ((Long) cacheValue) == value) {
                return;
            }
        }

        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.setLong!"));
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null) {
            synchronized (lock) {
                cache.put(key, value);
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * Same lookup order as getIntOrDefault, but the cache answers only for a Long, so a key cached
     * as an Integer is read from the files instead.
     */
    public static long getLongOrDefault(Context context, String key, long defaultValue) {

        synchronized (lock) {
            final Object cacheValue = cache.get(key);
            if (cache.containsKey(key) && cacheValue instanceof Long) {
                return (long) cacheValue;
            }
        }

        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.getLong!"));
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null && sp.contains(key)) {
            return sp.getLong(key, defaultValue);
        } else {
            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp2 != null) {
                return sp2.getLong(key, defaultValue);
            }
        }
        return defaultValue;
    }

    public static long getLongOrMinusOne(Context context, String key) {

        synchronized (lock) {
            final Object cacheValue = cache.get(key);
            if (cache.containsKey(key) && cacheValue instanceof Long) {
                return (long) cacheValue;
            }
        }

        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.getLong2!"));
            return -1;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null && sp.contains(key)) {
            return sp.getLong(key, 0);
        } else {
            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp2 != null) {
                return sp2.getLong(key, 0);
            }
        }
        return -1;
    }

    public static void setFloat(Context context, String key, float value) {

        synchronized (lock) {
            final Object cacheValue = cache.get(key);
            // Float.compare is used instead of ==, so a cached NaN matches a new NaN and skips the
            // write, while a cached 0.0f and a new -0.0f count as different and are written.
            if (cache.containsKey(key) && cacheValue instanceof Float && Float.compare(((float) cacheValue), value) == 0) {
                return;
            }
        }

        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.setFloat!"));
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null) {
            synchronized (lock) {
                cache.put(key, value);
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putFloat(key, value);
            editor.apply();
        }
    }

    /**
     * Same cache, private file, default preferences order; only a cached Float answers from
     * memory.
     */
    public static float getFloatOrDefault(Context context, String key, float defaultValue) {

        synchronized (lock) {
            final Object cacheValue = cache.get(key);
            if (cache.containsKey(key) && cacheValue instanceof Float) {
                return (float) cacheValue;
            }
        }

        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.getFloat!"));
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null && sp.contains(key)) {
            return sp.getFloat(key, defaultValue);
        } else {
            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp2 != null) {
                return sp2.getFloat(key, defaultValue);
            }
        }
        return defaultValue;
    }

    public static float getFloatOrMinusOne(Context context, String key) {

        synchronized (lock) {
            final Object cacheValue = cache.get(key);
            if (cache.containsKey(key) && cacheValue instanceof Float) {
                return (float) cacheValue;
            }
        }

        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.getFloat2!"));
            return -1f;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null && sp.contains(key)) {
            return sp.getFloat(key, 0);
        } else {
            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp2 != null) {
                return sp2.getFloat(key, 0);
            }
        }
        return -1f;
    }

    public static void setString(Context context, String key, String value) {

        synchronized (lock) {
            final Object cacheValue = cache.get(key);
            // Counts as unchanged when the cached String equals value, or when both the cached
            // value and value are null; with "a" cached, setString(k, "a") writes nothing.
            if (cache.containsKey(key) && ((cacheValue instanceof String && ((String) cacheValue).equals(value))
                    || (cacheValue == null && value == null))) {
                return;
            }
        }

        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.setString!"));
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null) {
            synchronized (lock) {
                // A null value is cached as null too, so contains afterwards reports the key as
                // present.
                cache.put(key, value);
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {

        synchronized (lock) {
            final Object cacheValue = cache.get(key);
            if (cache.containsKey(key) && key == null) {
                return null;
            } else if (cache.containsKey(key) && cacheValue instanceof String) {
                return (String) cacheValue;
            }
        }

        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.getString!"));
            return defaultValue;
        }
        // From the files, the private one wins when it has the key; otherwise the default
        // preferences supply the value, with defaultValue for a missing key.
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null && sp.contains(key)) {
            return sp.getString(key, defaultValue);
        } else {
            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp2 != null) {
                return sp2.getString(key, defaultValue);
            }
        }
        return defaultValue;
    }

    public static String getStringOrNull(Context context, String key) {

        synchronized (lock) {
            final Object cacheValue = cache.get(key);
            if (cache.containsKey(key) && key == null) {
                return null;
            } else if (cache.containsKey(key) && cacheValue instanceof String) {
                return (String) cacheValue;
            }
        }

        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.getString2!"));
            return null;
        }
        // The file lookup mirrors getStringOrDefault with null as the fallback, so a null result
        // can come from a missing key as well as from a null context.
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null && sp.contains(key)) {
            return sp.getString(key, null);
        } else {
            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp2 != null) {
                return sp2.getString(key, null);
            }
        }
        return null;
    }

    /**
     * True when the key is cached, including a key cached with a null value, or found in the
     * private file or the default preferences; false for a null context unless the key is cached.
     */
    public static boolean contains(Context context, String key) {

        synchronized (lock) {
            if (cache.containsKey(key)) {
                return true;
            }
        }

        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.contains!"));
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null && sp.contains(key)) {
            return true;
        } else {
            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp2 != null) {
                return sp2.contains(key);
            }
        }
        return false;
    }

    /**
     * Clears the cache entry first, even when context is null. It then deletes from one file only:
     * the private file when it has the key, otherwise the default preferences. A key stored in
     * both files keeps its default-preferences copy, which getters then return as their fallback.
     */
    public static void remove(Context context, String key) {

        synchronized (lock) {
            cache.remove(key);
        }

        if (context == null) {
            LogUtils.error(new Exception("context is nul in SharedPreferencesUtils.remove!"));
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (sp != null && sp.contains(key)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.apply();
        } else {
            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp2 != null) {
                SharedPreferences.Editor editor = sp2.edit();
                editor.remove(key);
                editor.apply();
            }
        }
    }

    /**
     * 设备ID
     */
    public final static String deviceIdPrefKey = "pref_device_id";

    /**
     * Key name only; none of the methods above read or write it.
     */
    public final static String gaIdPrefKey = "pref_ga_id";
}
