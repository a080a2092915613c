/*
 * Holds one launchable activity of one user as a launcher model item. The second constructor fills
 * it from the system's activity info: makeLaunchIntent builds the launch intent, computeFlags sets
 * the flags, and the icon cache gives the default icon. makeShortcut, toComponentKey and
 * getSearchKey wrap the same component and user for the workspace, keyed lookups and search
 * results. The Parcelable part writes only the component, title, intent, flags and user. So a copy
 * read back through CREATOR has no icon bitmap, disabled flags or category name.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;

import com.ixvonix.lib.AppSearchResult;
import com.ixvonix.lib.IconCache;
import com.ixvonix.lib.ItemInfo;
import com.ixvonix.lib.LauncherActivityInfoCompat;
import com.ixvonix.lib.ShortcutInfo;
import com.ixvonix.lib.UserHandleCompat;

/**
 * An installed app that the launcher can start.
 */
public class AppInfo extends ItemInfo implements Parcelable {

    /** The app is not a system app. */
    public static final int DOWNLOADED_FLAG = 1;

    /** The app is an update of a system app. */
    public static final int UPDATED_SYSTEM_APP_FLAG = 2;

    /**
     * Built by makeLaunchIntent in the second constructor. getIntent returns it, and the parcel
     * carries it over as it is.
     */
    public Intent intent;

    public ComponentName componentName;

    public Bitmap iconBitmap;

    /**
     * Holds the DOWNLOADED_FLAG and UPDATED_SYSTEM_APP_FLAG bits worked out by computeFlags.
     */
    public int flags = 0;

    public int disabledFlags = 0;

    /** The folder AppCategoryManager sorted the app into. */
    private String categoryName;

    public AppInfo() {
        // Launcher.removeItem and addRecentApp test for itemType 0 before they compare components,
        // so a new AppInfo qualifies.
        itemType = 0;
    }

    public AppInfo(Context context, LauncherActivityInfoCompat info, UserHandleCompat user,
            IconCache iconCache) {
        this();
        componentName = info.getComponentName();
        // NO_ID: a new AppInfo stands in no folder and on no page.
        container = NO_ID;
        flags = computeFlags(info);
        this.user = user;
        title = info.getLabel();
        intent = makeLaunchIntent(context, info, user);
        // Only the user's default icon from the cache, not the app's own icon.
        iconBitmap = iconCache.getDefaultIcon(user);
    }

    /** The app as an item of the workspace or of the hidden apps. */
    public ShortcutInfo makeShortcut() {
        return new ShortcutInfo(this);
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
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
        // The app opens in its own task, and a task already running is reset the way it would be
        // when launched from home.
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(info.getComponentName())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    public static int computeFlags(LauncherActivityInfoCompat info) {
        int appFlags = info.getApplicationFlags();
        int flags = 0;
        // System apps get no bits at all, and UPDATED_SYSTEM_APP_FLAG is set only together with
        // DOWNLOADED_FLAG. For example, FLAG_SYSTEM together with FLAG_UPDATED_SYSTEM_APP gives 0,
        // while FLAG_UPDATED_SYSTEM_APP alone gives 1 | 2 = 3.
        if ((appFlags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            flags |= DOWNLOADED_FLAG;
            if ((appFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                flags |= UPDATED_SYSTEM_APP_FLAG;
            }
        }
        return flags;
    }

    /** The app as search results name it: its activity and its user. */
    public AppSearchResult getSearchKey() {
        return new AppSearchResult(componentName, user);
    }

    // Parceled for the search screen's app list (KEY_APP_LIST): what it shows, matches and starts.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes must stay in the order createFromParcel reads them: component, title, intent,
        // flags, user.
        dest.writeParcelable(componentName, flags);
        // The title is written as a plain String, so any styling is dropped. A null title stays
        // null.
        dest.writeString(title == null ? null : title.toString());
        dest.writeParcelable(intent, flags);
        dest.writeInt(this.flags);
        // Only the platform UserHandle is written; createFromParcel wraps it back with
        // UserHandleCompat.fromUser.
        dest.writeParcelable(user == null ? null : user.getUser(), flags);
    }

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            AppInfo app = new AppInfo();
            app.componentName = in.readParcelable(ComponentName.class.getClassLoader());
            app.title = in.readString();
            app.intent = in.readParcelable(Intent.class.getClassLoader());
            app.flags = in.readInt();
            // Rebuilds the compat user from the written handle. The icon bitmap and category name
            // are left at their defaults.
            app.user = UserHandleCompat.fromUser((UserHandle) in.readParcelable(UserHandle.class.getClassLoader()));
            return app;
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
