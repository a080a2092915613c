/*
 * Keeps one process-wide Context so code without its own Context can reach the Application.
 * setAppContext must run before getApplication, because getApplication dereferences the stored
 * field.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class AppContextHolder3 {
    private static Context appContext;

    private AppContextHolder3() {

    }

    /**
     * Rejects an Activity so the static field never holds an Activity.
     */
    public static void setAppContext(Context applicationContext) {
        if (applicationContext instanceof Activity) {
            throw new IllegalArgumentException("must be application context");
        }
        appContext = applicationContext;
    }

    public static Application getApplication() {
        return (Application) appContext.getApplicationContext();
    }
}
