/*
 * Static helpers over one SharedPreferences file, each taking the key last and its default just
 * before it, plus the list of launchable apps for the lock's picker. Writes use apply, so the new
 * value is visible at once and is written to disk in the background. getLauncherApps queries the
 * package manager on every call and builds a fresh sorted list.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.gallarel.applock.data.model.AppsListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app lock's settings (locked packages, passcode, lock state and times), kept in the same
 * preferences file as AppLockPrefs, and the list of apps that can be locked.
 */
public class AppLockPrefs2 {

    private static final String PREFS_NAME = "app_lock_record";

    private static SharedPreferences getPrefs(Context context) {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences(PREFS_NAME, 0);
    }

    public static boolean loadBoolean(Context context, boolean defValue, String key) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, boolean value, String key) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static long loadLong(Context context, long defValue, String key) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static void saveLong(Context context, long value, String key) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static String loadString(Context context, String defValue, String key) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String value, String key) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns a copy, so callers may change it.
     */
    public static Set<String> loadStringSet(Context context, Set<String> defValue, String key) {
        // SharedPreferences forbids changing the returned set, hence the copy. A missing key
        // returns defValue itself, not a copy.
        Set<String> set = getPrefs(context).getStringSet(key, null);
        return set == null ? defValue : new HashSet<>(set);
    }

    public static void saveStringSet(Context context, Set<String> value, String key) {
        // Stores a copy so that later changes to the caller's set cannot reach the stored value.
        getPrefs(context).edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    /**
     * The apps with a launcher entry, one item a package, by name. This app and Settings are left
     * out: the lock never locks them (AppLockUtils.isOwnOrSettings).
     */
    public static List<AppsListItem> getLauncherApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppsListItem> apps = new ArrayList<>();
        Set<String> listed = new HashSet<>();
        // Results are one per launcher activity, so an app with several shows up more than once.
        // listed.add returns false for a repeat, which skips it.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (AppLockUtils.isOwnOrSettings(context, packageName) || !listed.add(packageName)) {
                continue;
            }
            // Icon and label come from the application rather than the activity, so each item
            // shows the app's own name.
            apps.add(new AppsListItem(resolveInfo.activityInfo.applicationInfo.loadIcon(packageManager),
                    resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString(), packageName));
        }
        // Sorts by name ignoring case. Collections.sort is stable, so equal names keep their query
        // order.
        Collections.sort(apps, new Comparator<AppsListItem>() {
            @Override
            public int compare(AppsListItem a, AppsListItem b) {
                return a.getApplicationName().compareToIgnoreCase(b.getApplicationName());
            }
        });
        return apps;
    }
}
