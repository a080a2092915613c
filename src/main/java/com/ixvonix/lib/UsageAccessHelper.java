package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.Toast;

public class UsageAccessHelper {

    public static void openUsageAccessSettings(Context context, String guide) {
        if (context != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            final Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                    Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                context.startActivity(intent);
                showToast(context, guide);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void showToast(@NonNull Context context, String usageAccessPermissionGuide) {
        Toast.makeText(context, usageAccessPermissionGuide, Toast.LENGTH_SHORT).show();
    }
}
