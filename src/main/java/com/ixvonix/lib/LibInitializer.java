/*
 * Stores the application context once at init and hands it out to the library screens; getContext
 * returns null until init runs.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.StringRes;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Holds the application context for the library screens; the application sets it when it starts.
 */
public final class LibInitializer {
    private static Context appContext;

    private LibInitializer() {
    }

    public static void init(Context context) {
        // Keeps the application context even when an activity is passed, so the static field holds
        // no activity.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    /** Shown on the main thread, whichever thread asks (the wallpaper detail asks from a worker). */
    public static void showToast(@StringRes final int resId) {
        // The toast is posted, not shown directly, so even a call from the main thread shows it
        // only after the current message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
