package com.android.launcher3;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.ixvonix.lib.AdManager;
import com.ixvonix.lib.AppRuntime;
import com.ixvonix.lib.BaseAdActivity;
import com.ixvonix.lib.ConfigManager;
import com.ixvonix.lib.CrashReporter;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.LibInitializer;

/**
 * The application: one instance a process, reachable from everywhere.
 */
public class LauncherApplication extends Application {

    private static LauncherApplication instance;

    public static LauncherApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LibInitializer.init(this);
        AppRuntime.init(this);
        LauncherTracker.init(this);
        // Sets up Firebase and Remote Config with their defaults and asks for the first fetch.
        ConfigManager.getInstance();
        CrashReporter.getInstance().setListener(new CrashReporter.ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                Crashlytics.logException(throwable);
            }
        });
        // Asks billing for the remove-ads purchases and sets the ads switch from them.
        AdManager.getInstance(this);
    }

    /**
     * No listener takes over what follows an ad screen here: each ad screen goes on by itself.
     */
    public BaseAdActivity.AdListener getAdListener() {
        return null;
    }
}
