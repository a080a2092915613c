/*
 * Turns activity icons into launcher-sized bitmaps once and keeps them by component for the life
 * of the process, in a single instance bound to the application context. getIcon is the one
 * lookup: the cache first, then the package manager, then a shared default bitmap made on first
 * need. The shortcut and app fillers go through getIcon, while package icons are made fresh on
 * each call and not kept.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.launcher3.AppInfo;
import com.android.launcher3.model.PackageItemInfo;

import java.util.HashMap;

/**
 * Icons of the installed apps as bitmaps of the launcher's icon size, kept once loaded.
 */
public class IconCache {

    private static IconCache instance;

    private final Context context;
    private final HashMap<ComponentName, Bitmap> icons = new HashMap<>();
    private Bitmap defaultIcon;

    private IconCache(Context context) {
        // The application context is kept, so the lifetime instance holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * This is synchronized so that racing first calls build a single instance, using the context
     * of the first call.
     */
    public static synchronized IconCache getInstance(Context context) {
        if (instance == null) {
            instance = new IconCache(context);
        }
        return instance;
    }

    public CharSequence getLabelForUser(CharSequence label, UserHandleCompat user) {
        return label;
    }

    public synchronized Bitmap getDefaultIcon(UserHandleCompat user) {
        // The default icon is made once, with the user of the first caller.
        if (defaultIcon == null) {
            defaultIcon = PreferenceHelper.createIconBitmap(
                    context.getPackageManager().getDefaultActivityIcon(), user, context);
        }
        return defaultIcon;
    }

    public synchronized void loadShortcutIcon(ShortcutInfo info, Intent intent, UserHandleCompat user,
            boolean useLowResIcon) {
        info.setIcon(getIcon(intent, user));
    }

    /** Sets the app's icon from the activity its intent starts. */
    public void fillAppIcon(AppInfo app, LauncherActivityInfoCompat info, boolean useLowResIcon) {
        app.iconBitmap = getIcon(app.intent, app.user);
    }

    /** Sets the package's icon from its app, or the default icon. */
    public void fillPackageIcon(PackageItemInfo info, boolean useLowResIcon) {
        UserHandleCompat user = UserHandleCompat.myUserHandle();
        try {
            // Package icons are always drawn for the current user.
            info.iconBitmap = PreferenceHelper.createIconBitmap(
                    context.getPackageManager().getApplicationIcon(info.packageName), user, context);
        } catch (PackageManager.NameNotFoundException e) {
            info.iconBitmap = getDefaultIcon(user);
        }
    }

    /** The icon of the activity the intent starts, or the default icon. */
    public synchronized Bitmap getIcon(Intent intent, UserHandleCompat user) {
        ComponentName component = intent == null ? null : intent.getComponent();
        // With no intent or no component, the cache is skipped and the default icon comes back.
        Bitmap icon = component == null ? null : icons.get(component);
        if (icon == null && component != null) {
            try {
                Drawable drawable = context.getPackageManager().getActivityIcon(component);
                icon = PreferenceHelper.createIconBitmap(drawable, user, context);
                // Only icons that were found are kept, and the default is never stored. A missing
                // activity is looked up again on the next call.
                icons.put(component, icon);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return icon != null ? icon : getDefaultIcon(user);
    }
}
