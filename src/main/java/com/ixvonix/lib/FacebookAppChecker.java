/*
 * Checks whether any app from a fixed set of four package names is installed, by asking the
 * package manager for each package's info.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class FacebookAppChecker {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String FACEBOOK_LITE_PACKAGE = "com.facebook.lite";
    private static final String MESSENGER_PACKAGE = "com.facebook.orca";
    private static final String MESSENGER_LITE_PACKAGE = "com.facebook.mlite";

    public static boolean isFacebookInstalled(Context context) {
        // Stops at the first installed package, so the order only changes how many lookups are
        // made.
        return isPackageInstalled(context, FACEBOOK_PACKAGE)
                || isPackageInstalled(context, FACEBOOK_LITE_PACKAGE)
                || isPackageInstalled(context, MESSENGER_PACKAGE)
                || isPackageInstalled(context, MESSENGER_LITE_PACKAGE);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager()
                          .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // it's the normal behavior when there is no package
        }

        // A missing package throws NameNotFoundException and leaves info null, which reads as not
        // installed; other exceptions are not caught.
        return (info != null);
    }
}
