/*
 * Finds which AppIconCategory an app belongs to in two steps: a fixed package table, then a search
 * of the installed activities that answer each category's standard intent. Both tables are filled
 * once, in the private constructor of the single eagerly created instance, and are only read after
 * that. getCategory asks the package manager again on every miss, using the launcher application's
 * context, so its answer follows whatever apps are installed at that moment.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.android.launcher3.LauncherApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which kind of app (AppIconCategory) a component is, so that a theme can draw its own icon for
 * it: apps known by their package, and the apps that answer a kind's standard intent on this
 * device (the calculator, the camera, the dialer...).
 */
public final class AppComponentRegistry {

    private static final AppComponentRegistry INSTANCE = new AppComponentRegistry();

    /**
     * Maps an exact package name to its category. It is checked before any intent lookup, so these
     * packages keep their own category even if they also answer a standard intent.
     */
    private final Map<String, AppIconCategory> packages = new HashMap<>();
    /**
     * LinkedHashMap keeps insertion order, so categories are tried in the order the constructor
     * adds them. A package that answers several intents gets the first match: one handling both
     * the calculator and the camera intents comes back as CALCULATOR.
     */
    private final Map<AppIconCategory, Intent> intents = new LinkedHashMap<>();

    public static AppComponentRegistry getInstance() {
        return INSTANCE;
    }

    private AppComponentRegistry() {
        packages.put("com.android.chrome", AppIconCategory.CHROME);
        packages.put("com.facebook.katana", AppIconCategory.FACEBOOK);
        packages.put("com.facebook.orca", AppIconCategory.MESSENGER);
        packages.put("com.google.android.gm", AppIconCategory.GMAIL);
        packages.put("com.google.android.apps.plus", AppIconCategory.GOOGLE_PLUS);
        packages.put("com.google.android.googlequicksearchbox", AppIconCategory.GOOGLE);
        packages.put("com.instagram.android", AppIconCategory.INSTAGRAM);
        packages.put("jp.naver.line.android", AppIconCategory.LINE);
        packages.put("com.twitter.android", AppIconCategory.TWITTER);
        packages.put("com.google.android.youtube", AppIconCategory.YOUTUBE);
        // The launcherIntent entries look up the app registered for an app category. The plain
        // action intents (camera, clock, dialer, recorder, settings, videos) match any activity
        // that handles that action.
        intents.put(AppIconCategory.CALCULATOR, launcherIntent(Intent.CATEGORY_APP_CALCULATOR));
        intents.put(AppIconCategory.CALENDAR, launcherIntent(Intent.CATEGORY_APP_CALENDAR));
        intents.put(AppIconCategory.CAMERA, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        intents.put(AppIconCategory.CLOCK, new Intent(AlarmClock.ACTION_SHOW_ALARMS));
        intents.put(AppIconCategory.CONTACTS, launcherIntent(Intent.CATEGORY_APP_CONTACTS));
        intents.put(AppIconCategory.DIALER, new Intent(Intent.ACTION_DIAL));
        intents.put(AppIconCategory.EMAIL, launcherIntent(Intent.CATEGORY_APP_EMAIL));
        intents.put(AppIconCategory.FILES, launcherIntent(Intent.CATEGORY_APP_FILES));
        intents.put(AppIconCategory.GALLERY, launcherIntent(Intent.CATEGORY_APP_GALLERY));
        intents.put(AppIconCategory.MAPS, launcherIntent(Intent.CATEGORY_APP_MAPS));
        intents.put(AppIconCategory.MESSAGING, launcherIntent(Intent.CATEGORY_APP_MESSAGING));
        intents.put(AppIconCategory.MUSIC, launcherIntent(Intent.CATEGORY_APP_MUSIC));
        intents.put(AppIconCategory.RECORDER, new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION));
        intents.put(AppIconCategory.SETTINGS, new Intent(android.provider.Settings.ACTION_SETTINGS));
        intents.put(AppIconCategory.VIDEOS, new Intent(MediaStore.INTENT_ACTION_VIDEO_PLAY_FROM_SEARCH));
    }

    /**
     * Wraps the category in a selector on an ACTION_MAIN intent, the platform's way of asking for
     * the main app of a category such as CATEGORY_APP_CALCULATOR.
     */
    private static Intent launcherIntent(String category) {
        return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, category);
    }

    /** The kind of the component's app, or null for an app of no known kind. */
    @Nullable
    public AppIconCategory getCategory(@Nullable ComponentName componentName) {
        if (componentName == null) {
            return null;
        }
        String pkg = componentName.getPackageName();
        AppIconCategory known = packages.get(pkg);
        // A table hit returns without any package manager query.
        if (known != null) {
            return known;
        }
        Context context = LauncherApplication.getInstance();
        PackageManager pm = context.getPackageManager();
        // Each category costs one queryIntentActivities call, so an app of no known kind pays for
        // all fifteen before getting null.
        for (Map.Entry<AppIconCategory, Intent> entry : intents.entrySet()) {
            for (ResolveInfo info : pm.queryIntentActivities(entry.getValue(), 0)) {
                // Only the package is compared, not the activity, so any component of a matching
                // app gets the category. Results without activityInfo are skipped.
                if (info.activityInfo != null && pkg.equals(info.activityInfo.packageName)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }
}
