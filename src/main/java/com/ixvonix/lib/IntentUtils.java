/*
 * Static helpers that ask the PackageManager which activities match an Intent, and that open a URL
 * in a viewing activity.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class IntentUtils {

    /**
     * True only for a non-empty result list; a null or empty list gives false.
     */
    public static boolean canResolve(Context context, Intent intent) {
        List resolveInfos = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);

        if (resolveInfos == null) {
            return false;
        }

        if (resolveInfos.size() > 0) {
            return true;
        }

        return false;
    }

    public static List<ResolveInfo> queryActivities(Context context, Intent intent) {
        List resolveInfos = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);

        if (resolveInfos == null) {
            return null;
        }

        return resolveInfos;
    }

    /**
     * Starts the ACTION_VIEW intent without any resolve check; canResolve can test the same intent
     * beforehand.
     */
    public static void openUrl(String url, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        context.startActivity(intent);
    }
}
