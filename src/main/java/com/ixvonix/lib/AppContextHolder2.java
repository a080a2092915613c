/*
 * Keeps one Context for the process, set by the first init call; the holder instance and the
 * context are each written only while still null.
 */
package com.ixvonix.lib;

import android.content.Context;

public class AppContextHolder2 {
    private static AppContextHolder2 instance;
    private static Context appContext;

    private static final Object INIT_LOCK = new Object();
    private static final Object CONTEXT_LOCK = new Object();

    public static void init(Context context) {

        synchronized (INIT_LOCK) {
            if (instance == null) {
                instance = new AppContextHolder2();
            }
        }

        // A later init call with another context is ignored, and getContext returns null until
        // init has run.
        synchronized (CONTEXT_LOCK) {
            if (appContext == null) {
                appContext = context;
            }
        }

    }

    public static Context getContext() {
        synchronized (CONTEXT_LOCK) {
            return appContext;
        }
    }


}
