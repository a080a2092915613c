/*
 * Tells whether this app holds usage access by asking AppOpsManager about its own uid and package.
 */
package com.ixvonix.lib;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

/**
 * Usage access: the permission the app lock needs to see which app is in front.
 */
public class PermissionUtils {

    /**
     * Before Lollipop there is no usage access (the running tasks tell the app in front), so it
     * counts as granted. Any failure counts as not granted.
     */
    public static boolean isUsageAccessGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Only MODE_ALLOWED counts; any other mode, including the default one a user never
            // changed, reads as not granted.
            return appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
