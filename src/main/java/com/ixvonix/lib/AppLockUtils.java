/*
 * Helpers for the app lock: finding which app is in the foreground, recognising home-screen and
 * exempt packages, sending the user home, and storing and checking the passcode. The passcode is
 * kept through AppLockPrefs2 under one key as the salt followed by the MD5 text of the passcode.
 * savePasscode and verifyPasscode must therefore receive the same salt for a match.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppLockUtils {

    private static boolean isLauncherPackage(Context context, String packageName) {
        // Matches any package that has a HOME activity, or any name that contains "launcher".
        // packageName must not be null.
        return getLauncherPackages(context).contains(packageName) || packageName.contains("launcher");
    }

    public static boolean isOwnOrSettings(Context context, String packageName) {
        return packageName.equals(context.getPackageName()) || packageName.equals("com.android.settings");
    }

    /**
     * Returns an empty string, never null, when no foreground app is found.
     */
    public static String getForegroundPackage(Context context, ActivityManager am) {
        String foregroundPackage = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, the top activity of the top task names the foreground app.
            List<ActivityManager.RunningTaskInfo> processes = am.getRunningTasks(1);
            if (processes != null && !processes.isEmpty()) {
                foregroundPackage = processes.get(0).topActivity.getPackageName();
            }
        } else {
            UsageStatsManager usageManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // Looks back 10 seconds (1000 * 10 ms). If no app moved to the foreground in that
            // window, the result stays empty.
            UsageEvents usageEvents = usageManager.queryEvents(time - 1000 * 10, time);
            UsageEvents.Event event = new UsageEvents.Event();
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);

                // Each match overwrites the one before, so the last MOVE_TO_FOREGROUND event read
                // wins.
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    foregroundPackage = event.getPackageName();
                }
            }
            if (!TextUtils.isEmpty(foregroundPackage)) {
                return foregroundPackage;
            }
        }
        return foregroundPackage;
    }

    private static List<String> getLauncherPackages(Context context) {
        List<String> list = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            list.add(resolveInfo.activityInfo.packageName);
        }
        return list;
    }

    /**
     * Finishing after starting the home intent removes this activity, so Back does not return to
     * it.
     */
    public static void goToHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(intent);
        activity.finish();
    }

    public static boolean isPasscodeNotSet(Context context) {
        // True both for a missing value (null) and for an empty one.
        return TextUtils.isEmpty(getStoredPasscode(context));
    }

    public static String getStoredPasscode(Context context) {
        return AppLockPrefs2.loadString(context, (String) null, "app_lock_passcode");
    }

    public static void savePasscode(Context context, String salt, String passcode) {
        // Stores the salt followed by the MD5 text of the passcode. For example, salt "s" and
        // passcode "1234" store "s" followed by md5("1234").
        AppLockPrefs2.saveString(context, salt + Md5Utils.md5(passcode), "app_lock_passcode");
    }

    public static boolean verifyPasscode(Context context, String salt, String input) {
        String storedValue = getStoredPasscode(context);

        if (TextUtils.isEmpty(storedValue)) {
            // With no stored passcode, every input is rejected.
            return false;
        }

        // Compares the hashed form of the entered passcode with the stored value
        String compareValue = salt + Md5Utils.md5(input);
        return storedValue.equals(compareValue);
    }
}
