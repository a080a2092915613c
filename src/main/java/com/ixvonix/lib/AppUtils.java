/*
 * Static helpers that start outside activities (a Play Store listing with a web fallback, a
 * browser, a mail composer), list installed user apps and home launchers, and guess the foreground
 * package from recent usage stats. openPlayStore hands off to openStoreWebPage when the store
 * activity cannot be resolved or started. isHomeAppForeground joins the results of
 * getForegroundPackageName and getHomeLauncherPackages. Several helpers catch every exception and
 * answer with null, false or a toast instead of throwing.
 */
package com.ixvonix.lib;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.obtetix.lib.mc.models.MCAppsListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class AppUtils {

    /**
     * Opens this app's own listing in the store's URL handler activity. A null context, or a store
     * app with no launch intent, ends the call with nothing shown. An intent that doesn't resolve,
     * or a start that throws, falls back to the web listing.
     */
    public static void openPlayStore(Context context) {
        if (context == null) {
            return;
        }

        final String packageName = context.getPackageName();
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage("com.android.vending");
        final ComponentName componentName = new ComponentName("com.android.vending",
                "com.google.android.finsky.activities.LaunchUrlHandlerActivity");

        if (intent == null) {
            return;
        }

        intent.setComponent(componentName);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                openStoreWebPage(context, packageName);
            }
        } else {
            openStoreWebPage(context, packageName);
        }
    }

    /**
     * Opens the http listing, in a new task, with whatever app handles ACTION_VIEW for it.
     */
    private static void openStoreWebPage(Context context, String packageName) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
        goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(goToMarket);
    }

    /**
     * Returns true as soon as startActivity returns. Any exception, such as no app handling the
     * URL, shows a short toast and returns false.
     */
    public static boolean openUrl(Context context, String url) {
        if (context == null) {
            return false;
        }

        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
            return true;
        } catch (Exception e) {
            Toast.makeText(context, "No browser has been installed on your phone", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps, and the addresses and
     * subject are carried as extras. A failure only shows a toast.
     */
    public static void sendEmail(Context context, String[] addresses, String subject) {
        if (context == null) {
            return;
        }

        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(emailIntent);
        } catch (Exception e) {
            Toast.makeText(context, "No Email App has been installed on your phone", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tests the FLAG_SYSTEM bit of the package's ApplicationInfo. A package that can't be looked
     * up counts as a system app, so getInstalledUserApps leaves it out.
     */
    public static boolean isSystemApp(Context context, String pkgName) {
        try {
            final ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, 0);
            return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Builds one MCAppsListItem per matching app with its label and icon. If any lookup throws,
     * the whole call returns null instead of a partial list.
     */
    public static List<MCAppsListItem> getInstalledUserApps(Context context) {
        try {
            List<MCAppsListItem> apps = new ArrayList<>();

            final PackageManager pm = context.getPackageManager();
            final List<ApplicationInfo> apps_info = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (final ApplicationInfo info : apps_info) {
                // A package is kept only if its name is non-empty, it isn't a system app and it
                // isn't this app. The substrings "google" and "android" must also appear nowhere
                // in it, so a name like "com.example.androidgame" is dropped too.
                if (!TextUtils.isEmpty(info.packageName) && !AppUtils.isSystemApp(context, info.packageName) && !info.packageName.contains("google") && !info.packageName.contains("android") && !info.packageName.equals(context.getPackageName())) {
                    final String app_name = pm.getApplicationLabel(info).toString();
                    final Drawable app_icon = pm.getApplicationIcon(info.packageName);
                    // The three zeros and the true flag are passed as they stand to the
                    // MCAppsListItem constructor.
                    apps.add(new MCAppsListItem(info.packageName, app_name, app_icon, 0, 0, 0, true));
                }
            }

            return apps;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get Current Foreground App package
     */
    public static String getForegroundPackageName(Context context) {
        // Only runs above Lollipop, so API 21 and older get null. Without usage access the query
        // comes back empty, and the result is null as well.
        String topPackageName = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
            long time = System.currentTimeMillis();
            // We get usage stats for the last 10 seconds
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);
            // Sort the stats by the last time used
            if (stats != null) {
                // Keyed by last-used time, so lastKey is the most recent entry; when two entries
                // share a time, the one put later is kept.
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                for (UsageStats usageStats : stats) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (!mySortedMap.isEmpty()) {
                    // E.g. entries last used at 1000 and 4000 ms give the package of the 4000
                    // entry.
                    topPackageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
        }
        return topPackageName;
    }

    @SuppressWarnings("deprecation")
    public static String getRecentForegroundPackage(Context context) {
        String topPackageName = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            List<UsageStats> appList = null;
            if (usm != null) {
                appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 5, time);
            }
            if (appList != null) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (!mySortedMap.isEmpty()) {
                    topPackageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
        }
        return topPackageName;
    }

    /**
     * Collects the package of every activity that answers MAIN with CATEGORY_HOME; a package with
     * several home activities appears once per activity. Any exception gives null.
     */
    public static List<String> getHomeLauncherPackages(Context context) {
        try {
            List<String> homes = new ArrayList<>();
            final PackageManager pm = context.getPackageManager();
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (final ResolveInfo resolveInfo : resolveInfos) {
                String pkgName = resolveInfo.activityInfo.packageName;
                homes.add(pkgName);
            }
            return homes;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isHomeAppForeground(Context context) {
        String foregroundPackageName = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager != null) {
                // Takes the process name of the first entry in the running-process list.
                foregroundPackageName = mActivityManager.getRunningAppProcesses().get(0).processName;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            foregroundPackageName = AppUtils.getForegroundPackageName(context);
        } else {
            foregroundPackageName = AppUtils.getForegroundPackageName(context);
        }
        final List<String> homeLauncherPackages = AppUtils.getHomeLauncherPackages(context);
        // A missing foreground name counts as home being in front. E.g. on API 21 the branch above
        // calls getForegroundPackageName, which needs API 22 or higher, so it gets null and this
        // method returns true.
        if (TextUtils.isEmpty(foregroundPackageName)) {
            return true;
        }
        // Once a foreground name is known, a null or empty launcher list gives false.
        return homeLauncherPackages != null && homeLauncherPackages.size() > 0 && homeLauncherPackages.contains(foregroundPackageName);
    }
}
