package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Holds the application context for the library screens; the application sets it when it starts.
 */
public final class LibInitializer {
    private static Context appContext;

    private LibInitializer() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static void showToast(@StringRes int resId) {
        Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
    }
}
