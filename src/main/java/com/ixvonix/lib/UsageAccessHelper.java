/*
 * Opens the system usage-access settings screen for a result and shows a short guide toast over
 * it.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.Toast;

public class UsageAccessHelper {

    /**
     * The activity hears requestCode in onActivityResult when the user comes back (a new task
     * would answer at once, so the settings open in the activity's task).
     */
    public static void openUsageAccessSettings(Activity context, int requestCode, String guide) {
        // Does nothing for a null activity, or below Lollipop.
        if (context != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            final Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // These flags keep the settings screen out of recents and drop it from the back stack
            // once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                    Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                context.startActivityForResult(intent, requestCode);
                // The toast appears only after the launch call returns without throwing.
                showToast(context, guide);
            } catch (Exception e) {
                // If launching fails, the error is only printed and no toast appears.
                e.printStackTrace();
            }
        }
    }

    private static void showToast(@NonNull Context context, String usageAccessPermissionGuide) {
        Toast.makeText(context, usageAccessPermissionGuide, Toast.LENGTH_SHORT).show();
    }
}
