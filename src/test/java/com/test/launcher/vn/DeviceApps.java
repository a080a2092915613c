/*
 * Adds and removes fake apps in Robolectric's package manager so that queries for launchable
 * activities find them. install and uninstall both derive the activity name as the package plus
 * ".MainActivity", so an app must be removed through uninstall with the same package it was
 * installed with.
 */
package com.test.launcher.vn;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.shadows.ShadowPackageManager;

/** The host's part: puts apps with a launcher entry on the device. */
public final class DeviceApps {

    private DeviceApps() {
    }

    /** Installs an app whose one activity is shown in the launcher; returns that activity. */
    public static ComponentName install(Context context, String packageName, String label) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        pkg.applicationInfo.name = label;
        pkg.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(pkg);
        // com.example.maps, for example, gets the activity com.example.maps.MainActivity.
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        // The activity gets the label too, so lists that read an activity's label rather than the
        // app's show it.
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN action with the LAUNCHER category is what a query for launchable activities
        // matches.
        pm.addIntentFilterForActivity(component, filter);
        return component;
    }

    /** Takes the app off the device, its launcher activity and that activity's filter with it. */
    public static void uninstall(Context context, String packageName) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.removeActivity(new ComponentName(packageName, packageName + ".MainActivity"));
        pm.removePackage(packageName);
    }
}
