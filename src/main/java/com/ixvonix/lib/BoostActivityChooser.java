/*
 * Picks which boost activity class to launch. On API levels above M, it checks whether usage
 * access is granted; below that, no check is made. Requests from a widget always go straight to
 * the result activity.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.obtetix.lib.mc.activities.MCBoostActivity;
import com.obtetix.lib.mc.activities.MCBoostResultActivity;

public class BoostActivityChooser {

    @NonNull
    public static Class getActivityClass(@NonNull Context context, boolean fromWidget) {
        return fromWidget ? MCBoostResultActivity.class : chooseClass(context, MCBoostActivity.class, MCBoostResultActivity.class);
    }

    @NonNull
    public static Class chooseClass(@NonNull Context context, @NonNull Class classNoPermission, @NonNull Class classWithPermission) {
        // Above M, usage access selects the first argument and its absence selects the second. At
        // M or below, the first argument is returned without checking access, and needsFallback
        // reports false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (BoostManager.hasUsageAccess(context)) {
                return classNoPermission;
            } else {
                return classWithPermission;
            }
        } else {
            return classNoPermission;
        }
    }

    public static boolean needsFallback(@NonNull Context context) {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !BoostManager.hasUsageAccess(context);
    }

}
