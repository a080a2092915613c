/*
 * Starts MCGuideWindowActivity 500 ms later on the main thread from the AppRuntime application
 * context, passing a resource id and a MIUI flag as extras.
 */
package com.ixvonix.lib;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obtetix.lib.mc.activities.MCGuideWindowActivity;

public class GuideWindowLauncher {
    private static final long delayMillis = 500;

    public static void showGuideWindow(final int resId) {
        // Same delayed start, with is_miui set to false.
        showGuideWindowDelayed(resId, false);
    }

    public static void showGuideWindowDelayed(final int resId, final boolean isMiui) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AppRuntime.getAppContext(), MCGuideWindowActivity.class);
                intent.putExtra("view_res_id", resId);
                intent.putExtra("is_miui", isMiui);
                // NEW_TASK is needed because the start comes from an application context, not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppRuntime.getAppContext().startActivity(intent);
            }
        }, delayMillis);
    }
}
