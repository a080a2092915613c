package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

import com.ixvonix.lib.IconCache;
import com.ixvonix.lib.ItemInfo;
import com.ixvonix.lib.LauncherActivityInfoCompat;
import com.ixvonix.lib.ShortcutInfo;
import com.ixvonix.lib.UserHandleCompat;

/**
 * An installed app that the launcher can start.
 */
public class AppInfo extends ItemInfo {

    /** The app is not a system app. */
    public static final int DOWNLOADED_FLAG = 1;

    /** The app is an update of a system app. */
    public static final int UPDATED_SYSTEM_APP_FLAG = 2;

    public Intent intent;

    public ComponentName componentName;

    public Bitmap iconBitmap;

    public int flags = 0;

    public int disabledFlags = 0;

    public AppInfo() {
        itemType = 0;
    }

    public AppInfo(Context context, LauncherActivityInfoCompat info, UserHandleCompat user,
            IconCache iconCache) {
        this();
        componentName = info.getComponentName();
        container = NO_ID;
        flags = computeFlags(info);
        this.user = user;
        title = info.getLabel();
        intent = makeLaunchIntent(context, info, user);
        iconBitmap = iconCache.getDefaultIcon(user);
    }

    /** The app as an item of the workspace or of the hidden apps. */
    public ShortcutInfo makeShortcut() {
        return new ShortcutInfo(this);
    }

    public com.ixvonix.lib.ComponentKey toComponentKey() {
        return new com.ixvonix.lib.ComponentKey(componentName, user);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public static Intent makeLaunchIntent(Context context, LauncherActivityInfoCompat info,
            UserHandleCompat user) {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(info.getComponentName())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    public static int computeFlags(LauncherActivityInfoCompat info) {
        int appFlags = info.getApplicationFlags();
        int flags = 0;
        if ((appFlags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            flags |= DOWNLOADED_FLAG;
            if ((appFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                flags |= UPDATED_SYSTEM_APP_FLAG;
            }
        }
        return flags;
    }
}
