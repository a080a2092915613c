/*
 * Holds the application context and a main-thread handler in static fields, set once by init,
 * which then starts ComponentInitializer; both getters return null until init has run.
 */
package com.ixvonix.lib;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppGlobals {
    private static Context appContext;

    private static Handler mainHandler;

    public static void init(Application app) {
        appContext = app;
        mainHandler = new Handler(Looper.getMainLooper());

        ComponentInitializer.init(app);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
