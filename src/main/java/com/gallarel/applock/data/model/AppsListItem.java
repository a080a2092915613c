/*
 * An immutable holder for an app's icon, label and package name. Unlike AppItem it has no
 * selection state and is not a list row type.
 */
package com.gallarel.applock.data.model;

import android.graphics.drawable.Drawable;

/**
 * An app with a launcher entry, as AppLockPrefs2.getLauncherApps lists it.
 */
public class AppsListItem {

    private final Drawable applicationIcon;
    private final String applicationName;
    private final String packageName;

    public AppsListItem(Drawable applicationIcon, String applicationName, String packageName) {
        this.applicationIcon = applicationIcon;
        this.applicationName = applicationName;
        this.packageName = packageName;
    }

    public Drawable getApplicationIcon() {
        return applicationIcon;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getPackageName() {
        return packageName;
    }
}
