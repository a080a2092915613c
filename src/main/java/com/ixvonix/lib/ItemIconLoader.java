/*
 * Reads an item's icon straight from its app's resources at the requested density, through one
 * shared instance bound to the application's package manager. With a component it uses the
 * activity's icon resource, and otherwise the application's. Any lookup failure returns null
 * instead of throwing.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Loads an item's icon from its app's resources at a given density: its activity's icon, or with
 * no activity its package's icon.
 */
public class ItemIconLoader {
    private static ItemIconLoader instance;

    private final PackageManager packageManager;

    private ItemIconLoader(Context context) {
        // Only the package manager is kept, so no context outlives its owner.
        packageManager = context.getApplicationContext().getPackageManager();
    }

    public static synchronized ItemIconLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ItemIconLoader(context);
        }
        return instance;
    }

    /** The icon, or null when the app or its icon is not there. */
    public Drawable loadIcon(IconItem item, int iconDpi) {
        try {
            ComponentName component = item.getComponentName();
            ApplicationInfo app;
            int iconRes;
            if (component != null) {
                ActivityInfo activity = packageManager.getActivityInfo(component, 0);
                app = activity.applicationInfo;
                // getIconResource falls back to the application's icon when the activity declares
                // none.
                iconRes = activity.getIconResource();
            } else {
                app = packageManager.getApplicationInfo(item.getPackageName(), 0);
                iconRes = app.icon;
            }
            // An icon resource of 0 throws NotFoundException here, which becomes null.
            return packageManager.getResourcesForApplication(app).getDrawableForDensity(iconRes, iconDpi);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }
}
