// Stand-in for Firebase Remote Config (not served by any registry here): answers from the
// defaults the app sets, as strings. fetch() finishes at once, successfully, with nothing new,
// so activateFetched() changes nothing. Nothing is contacted. Only a test's own call
// (setValueForTest) can give a key a value of its own, as the console would.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private static final Map<String, String> testValues = new HashMap<>();

    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Settings are ignored here; the real class keeps them, and its developer mode lifts fetch
     * throttling.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Replaces the defaults. Each value is kept as its String.valueOf text; null values are
     * skipped.
     */
    public synchronized void setDefaults(Map<String, Object> defaultsMap) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * The task has already succeeded; its success listeners run on the main thread.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // The cache expiration is ignored; a real fetch may fail or be throttled, which never
        // happens here.
        return Tasks.forResult(null);
    }

    /**
     * Returns false: no fetched values are ever waiting to be activated.
     */
    public boolean activateFetched() {
        return false;
    }

    /**
     * The test's value for the key, else its default, or "" when it has none.
     */
    public synchronized String getString(String key) {
        String value;
        synchronized (testValues) {
            value = testValues.containsKey(key) ? testValues.get(key) : defaults.get(key);
        }
        return value != null ? value : "";
    }

    /**
     * The default for the key read as a long, or 0 when it has none or it is not a number.
     */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * For tests only: the key answers this value, whatever its default.
     */
    public static void setValueForTest(String key, String value) {
        synchronized (testValues) {
            testValues.put(key, value);
        }
    }

    /**
     * For tests only: removes the values set with setValueForTest.
     */
    public static void clearValuesForTest() {
        synchronized (testValues) {
            testValues.clear();
        }
    }
}
