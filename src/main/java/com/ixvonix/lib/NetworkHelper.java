/*
 * Answers yes-or-no questions about connectivity and runtime permissions, each from a fresh system
 * query with no cached state. The special-access checks return true below API 23 and call the
 * newer APIs only on 23 and up, where those methods exist. requestPermissions is the one with a
 * side effect: it either runs the caller's Runnable or starts the system prompt.
 */
package com.ixvonix.lib;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Checks of the device's network and of the permissions the app holds.
 */
public final class NetworkHelper {

    private NetworkHelper() {
    }

    /** True when the app may read the device's location, fine or coarse. */
    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when there is an active network and it is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** True when the app may change system settings; before Marshmallow it always may. */
    public static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    /** True when the app may change the ringer and Do Not Disturb; before Marshmallow it always may. */
    public static boolean hasNotificationPolicyAccess(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing NotificationManager counts as no access.
        return manager != null && manager.isNotificationPolicyAccessGranted();
    }

    /** True when the app may draw over other apps (always below Android M). */
    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Asks the fragment's user for storage and location; granted runs at once when both are held
     * already, else the answer reaches the fragment's onRequestPermissionsResult.
     */
    public static void requestPermissions(android.support.v4.app.Fragment fragment, Runnable granted, int requestCode) {
        // Both permissions are always requested together, even when only one is missing.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            // requireContext throws if the fragment is not attached.
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                // The first missing permission ends the loop, and granted does not run now even if
                // the other was held.
                fragment.requestPermissions(permissions, requestCode);
                return;
            }
        }
        granted.run();
    }
}
