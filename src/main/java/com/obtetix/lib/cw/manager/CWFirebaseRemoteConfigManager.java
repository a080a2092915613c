/*
 * Wraps one Firebase Remote Config instance behind a lazily made singleton and turns one remote
 * string into a yes-or-no answer.
 */
package com.obtetix.lib.cw.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The clean-window library's own remote switch, read from Firebase Remote Config. A key with no
 * remote value reads as off, so the clean window stays allowed.
 */
public class CWFirebaseRemoteConfigManager {
    private static final String KEY_CLEAN_WINDOW_FORCE_DISABLE = "clean_window_force_disable";

    /**
     * Created on the first getInstance call; later calls ignore their context.
     */
    private static CWFirebaseRemoteConfigManager instance;

    private final FirebaseRemoteConfig remoteConfig;

    private CWFirebaseRemoteConfigManager(@NonNull Context context) {
        // The default Firebase app is initialized before its Remote Config instance is fetched.
        FirebaseApp.initializeApp(context);
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    public static synchronized CWFirebaseRemoteConfigManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new CWFirebaseRemoteConfigManager(context);
        }
        return instance;
    }

    /**
     * True when the remote value is "on" (any case): the clean window must not be shown.
     */
    public boolean getCleanWindowIsForceDisable() {
        // Compared without case, so "ON" counts but "true" or "1" do not.
        return "on".equalsIgnoreCase(remoteConfig.getString(KEY_CLEAN_WINDOW_FORCE_DISABLE));
    }
}
