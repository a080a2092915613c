package com.android.launcher3;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.crashlytics.android.Crashlytics;
import com.ixvonix.lib.AdManager;
import com.ixvonix.lib.BaseAdActivity;
import com.ixvonix.lib.ConfigManager;
import com.ixvonix.lib.CrashReporter;
import com.ixvonix.lib.FontManager;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.LibInitializer;

/**
 * The application: one instance a process, reachable from everywhere.
 */
public class LauncherApplication extends Application {

    private static LauncherApplication instance;
    private static Handler workerHandler;

    public static LauncherApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LibInitializer.init(this);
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
        // The built-in fonts, the saved current font, and the watch on font packages.
        FontManager.getInstance().initFonts();
    }

    /**
     * One background thread for the screens' slow work, started on first use.
     */
    public static synchronized Handler getWorkerHandler() {
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("LauncherApplication-Worker");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }
        return workerHandler;
    }

    /**
     * No listener takes over what follows an ad screen here: each ad screen goes on by itself.
     */
    public BaseAdActivity.AdListener getAdListener() {
        return null;
    }
}
