/*
 * Checks whether a component is the resolved home activity and opens a settings screen where the
 * default home can be chosen. Three device-specific helpers are picked from, or the home intent is
 * started to bring up the chooser.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.annotation.NonNull;

/**
 * The system's ways to pick the default home app: the home chooser and the default-apps settings.
 */
public final class DefaultAppsHelper {
    private DefaultAppsHelper() {
    }

    /** True when the home intent resolves to exactly this component (not to the chooser). */
    public static boolean isDefaultLauncher(@NonNull PackageManager pm, @NonNull ComponentName comp) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // With no default set, MATCH_DEFAULT_ONLY resolves to the system chooser, whose class
        // differs from comp, so the result is false.
        ResolveInfo info = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && comp.getPackageName().equals(info.activityInfo.packageName)
                && comp.getClassName().equals(info.activityInfo.name);
    }

    public static void openDefaultAppsSettings(@NonNull Context context) {
        // One manufacturer is matched by its Build.MANUFACTURER string, ignoring case. Devices
        // flagged by DeviceUtils get the second helper, and all others get the generic one.
        if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            OppoPreferredSettingsHelper.INSTANCE.startPreferredSettings(context);
        } else if (DeviceUtils.isHomeSettingsRequired()) {
            VivoPreferredSettingsHelper.INSTANCE.startPreferredSettings(context);
        } else {
            PreferredSettingsHelper.INSTANCE.startPreferredSettings(context);
        }
    }

    /**
     * With no default home set, the home intent brings up the system's chooser at the bottom of
     * the screen ("Just once" / "Always").
     */
    public static void showDefaultAppsBottomDialog(@NonNull Context context, @NonNull String launchSource) {
        // NEW_TASK lets a non-activity context start this. When a default home is already set, it
        // simply opens that home app, and launchSource is unused.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }
}
