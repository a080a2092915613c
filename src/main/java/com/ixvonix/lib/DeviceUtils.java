/*
 * Static lookups about the device and its setup: the Android id, the manufacturer string compared
 * case-insensitively against fixed names, how the home intent currently resolves, and the
 * navigation bar's height from framework resources. Each reads system state at the time of the
 * call and keeps nothing.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;

/**
 * Facts about the device.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The device's Android id, "" where it can't be read. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Huawei and Honor phones open their own preferred-home settings page (with its guide). */
    public static boolean supportsDefaultHomeSettings() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Another app is already the default home, so the system's chooser won't show for the home
     * intent: only the default-apps settings can change it.
     */
    public static boolean isDefaultAppsSettingsRequired() {
        Context context = LauncherApplication.getInstance();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // With MATCH_DEFAULT_ONLY and no default home set, the system's chooser resolves, and its
        // package is "android". That case, and the one where this launcher already resolves, give
        // false, so true means a different app holds the default.
        android.content.pm.ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            return false;
        }
        ActivityInfo activity = info.activityInfo;
        return !"android".equals(activity.packageName)
                && !new ComponentName(activity.packageName, activity.name).equals(new ComponentName(context, Launcher.class));
    }

    /** Vivo and Oppo phones show no home chooser; their home settings screen is the way there. */
    public static boolean isHomeSettingsRequired() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static int getNavigationBarHeight(Resources res) {
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // A framework dimension looked up by name; 0 when the platform has none, so callers can
        // add it without a check.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
