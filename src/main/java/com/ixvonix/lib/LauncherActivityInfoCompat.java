/*
 * Wraps a package-manager ResolveInfo as a launchable activity. The component name is built once
 * from the activity's package and class, while the label and icon are loaded again through the
 * package manager on every call.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * A launchable activity as the package manager reports it.
 */
public class LauncherActivityInfoCompat {

    private final ResolveInfo info;
    private final PackageManager pm;
    private final ComponentName componentName;

    private LauncherActivityInfoCompat(ResolveInfo info, Context context) {
        this.info = info;
        this.pm = context.getPackageManager();
        componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public static LauncherActivityInfoCompat fromResolveInfo(ResolveInfo info, Context context) {
        // A null ResolveInfo gives null rather than a wrapper, so callers must check the result.
        return info == null ? null : new LauncherActivityInfoCompat(info, context);
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public UserHandleCompat getUser() {
        // Always the current process's user, whatever the ResolveInfo came from.
        return UserHandleCompat.myUserHandle();
    }

    public CharSequence getLabel() {
        return info.loadLabel(pm);
    }

    public Drawable getIcon() {
        return info.loadIcon(pm);
    }

    public int getApplicationFlags() {
        return info.activityInfo.applicationInfo.flags;
    }
}
