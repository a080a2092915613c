/*
 * Returns an installed package's versionCode from PackageManager and turns NameNotFoundException
 * into 0, so 0 also covers a package whose real code is 0.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about installed packages.
 */
public final class PackageChecker {
    private PackageChecker() {
    }

    /** The package's version code, 0 when it isn't installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
