/*
 * Builds the app chooser list on resume from the launcher's loaded apps, turning each app that has
 * a package name, title and cached icon into an AppItem2. The list is then passed through
 * partitionApps, an entry for this launcher itself is appended, and the list is redrawn before the
 * superclass resumes. Nothing is rebuilt when LauncherState or its chooser listener is null. Title
 * and summary both return one fixed key string.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherApplication;
import com.obtetix.lib.cw.R;

import java.util.ArrayList;
import java.util.List;

public class AppChooserSetting extends AppChooserFragment {
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        LauncherState launcherState = LauncherState.getInstance();
        // A missing LauncherState and a missing listener are handled the same way: the whole list
        // update is skipped.
        AppChooserListener listener = launcherState == null ? null : launcherState.getAppChooserListener();
        if (listener != null) {
            if (listener.isLoaded()) {
                List<AppInfo> appsInfo = listener.getApps();
                if (appsInfo != null && appsInfo.size() > 0) {
                    // The list is replaced only when the listener returned a non-empty list, so an
                    // empty or null result leaves the previous contents of apps in place.
                    apps = new ArrayList<>();
                    for (AppInfo appInfo : appsInfo) {
                        if (appInfo == null) {
                            continue;
                        }

                        String packageName = appInfo.componentName == null ? null : appInfo.componentName.getPackageName();
                        CharSequence label = appInfo.title;
                        // The icon comes from the shared icon cache keyed by the app's intent and
                        // user; apps without an intent get no icon and are dropped by the check
                        // below.
                        Bitmap icon = appInfo.intent == null ? null : launcherState.getIconCache().getIcon(appInfo.intent, appInfo.user);
                        // Entries need all three parts, because AppItem2 is built from the package
                        // name, label text and bitmap together.
                        if (!TextUtils.isEmpty(packageName) && label != null && icon != null) {
                            AppItem2 item = new AppItem2(packageName, label.toString(), icon);
                            apps.add(item);
                        }
                    }
                }
            }
            // Runs even when the listener is not loaded yet, so the existing list is still
            // partitioned and gets the launcher entry.
            apps = partitionApps(apps);
            Context context = LauncherApplication.getInstance();
            // The launcher's own package, app name and home icon are added after partitioning, so
            // this entry always ends up last.
            AppItem2 item = new AppItem2(context.getPackageName(), context.getResources().getString(R.string.app_name), ((BitmapDrawable) context.getResources().getDrawable(com.test.launcher.vn.R.mipmap.ic_launcher_home)).getBitmap());
            apps.add(item);
            updateList();
        }
        // The superclass resumes only after the list has been updated.
        super.onResume();
    }

    @Override
    @NonNull
    public String getTitle() {
        return getSummary();
    }

    @Override
    @NonNull
    public String getSummary() {
        return "notification_cleaner_app_chooser";
    }
}
