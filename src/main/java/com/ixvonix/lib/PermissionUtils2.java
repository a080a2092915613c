/*
 * Checks and requests runtime and special permissions for the call screen, branching on the
 * Android version. Below Android 6 (M) no runtime permissions are requested, and only
 * notification-listener access matters. From 6 to 7.1 the basic list, the overlay permission and
 * listener access apply. From 8 (O) the extended list adds ANSWER_PHONE_CALLS, and the overlay is
 * the only special permission left. Results come back under REQUEST_CODE_PERMISSIONS, under the
 * code given for the overlay screen, or through a fragment for storage.
 */
package com.ixvonix.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.obtetix.lib.incall.PermissionSettingGuideActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils2 {
    public static final int REQUEST_CODE_PERMISSIONS = 1111;
    public static final int REQUEST_CODE_OVERLAY = 1113;

    private static String[] BASIC_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CALL_PHONE};

    /**
     * Same as BASIC_PERMISSIONS plus ANSWER_PHONE_CALLS, a permission introduced in Android 8.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String[] EXTENDED_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.CALL_PHONE};

    public static void requestPermissions(Activity activity) {
        // Only permissions not yet granted are requested, and no dialog is shown when all are
        // granted. Below M nothing happens, since permissions are granted at install there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            String[] missingPermissions = getMissingPermissions(activity, BASIC_PERMISSIONS);
            if (missingPermissions == null || missingPermissions.length == 0) {
                return;
            }
            ActivityCompat.requestPermissions(activity, missingPermissions, REQUEST_CODE_PERMISSIONS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String[] missingPermissions = getMissingPermissions(activity, EXTENDED_PERMISSIONS);
            if (missingPermissions == null || missingPermissions.length == 0) return;
            ActivityCompat.requestPermissions(activity, missingPermissions, REQUEST_CODE_PERMISSIONS);
        }
    }

    public static boolean hasMissingPermissions(Activity activity) {
        // False below M; otherwise true when any permission in that version's list is still
        // missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            String[] missingPermissions = getMissingPermissions(activity, BASIC_PERMISSIONS);
            if (missingPermissions != null && missingPermissions.length > 0) return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String[] missingPermissions = getMissingPermissions(activity, EXTENDED_PERMISSIONS);
            if (missingPermissions != null && missingPermissions.length > 0) return true;
        }
        return false;
    }

    /**
     * Reports whether a special permission still needs granting. Below M that is listener access;
     * on M to 7.1 it is the overlay or listener access; from O it is the overlay only.
     */
    public static boolean needsPermissionSetup(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!isNotificationListenerEnabled(context)) {
                return true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (!hasOverlayPermission(context)) return true;
            if (!isNotificationListenerEnabled(context)) return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!hasOverlayPermission(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles at most one setting per call, and the overlay screen takes priority. The listener
     * settings open only once the overlay is granted and the device is below O. Below M only
     * listener access is requested.
     */
    public static void requestSpecialPermissions(Activity activity, int code) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!isNotificationListenerEnabled(activity)) {
                requestNotificationListenerAccess(activity);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasOverlayPermission(activity)) {
                requestOverlayPermission(activity, code);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O &&
                    !isNotificationListenerEnabled(activity)) {
                requestNotificationListenerAccess(activity);
            }

        }
    }

    public static void requestOverlayPermission(Activity activity, int code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The recheck means an already granted permission opens no screen. The package: URI
            // leads straight to this app's toggle.
            if (!Settings.canDrawOverlays(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, code);
            }
        }
    }

    public static void requestNotificationListenerAccess(Context context) {
        // Opens the system listener settings, then starts the guide activity. From O on, or when
        // access is already enabled, nothing happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !isNotificationListenerEnabled(context)) {
            openNotificationListenerSettings(context);
            PermissionSettingGuideActivity.start(context, PermissionSettingGuideActivity.GuideType.GUIDE_NOTI);
        }
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        // The secure setting lists enabled listener components, and a substring test for the
        // package name decides the result. A missing setting counts as disabled.
        String string =
                Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String packageName = context.getPackageName();
        return string != null && string.contains(packageName);
    }

    public static String[] getMissingPermissions(Activity activity, String[] permissions) {
        List<String> missingList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                missingList.add(permissions[i]);
            }
        }
        // Never null; an empty array means everything is granted.
        return missingList.toArray(new String[missingList.size()]);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasOverlayPermission(Context context) {
        // A null context counts as not granted.
        if (context == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // From O the app-op is checked first. If it is not MODE_ALLOWED, or the service is
            // unavailable, the result falls back to canDrawOverlays.
            if (manager != null &&
                    manager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                            context.getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                return true;
            }

        }
        return Settings.canDrawOverlays(context);
    }

    public static void openNotificationListenerSettings(Context context) {
        try {
            // 18 is the API level that introduced ACTION_NOTIFICATION_LISTENER_SETTINGS. A missing
            // settings activity throws, and that is ignored.
            if (Build.VERSION.SDK_INT >= 18) {
                Intent settingsIntent =
                        new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                context.startActivity(settingsIntent);
            }
        } catch (Exception ignored) {
        }
    }

    // write to external storage
    public static boolean hasStoragePermission(Context context) {
        // Before M, write access is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ? false : true;
    }

    /** Runs the block when storage may be written; otherwise asks for it on behalf of the fragment. */
    public static void requestPermission(Fragment fragment, Runnable block, int requestCode) {
        if (hasStoragePermission(fragment.getContext())) {
            block.run();
        } else {
            // The grant result arrives in the fragment's onRequestPermissionsResult with this
            // requestCode.
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }
}
