/*
 * The default icon source passes through whatever icon the launcher activity info returns.
 */
package com.ixvonix.lib;

import android.graphics.drawable.Drawable;

/**
 * Gives the icon shown for an app: the one its package declares. Subclasses may replace it.
 */
public class IconProvider {

    public Drawable getIcon(LauncherActivityInfoCompat info, int iconDpi) {
        return info.getIcon();
    }
}
