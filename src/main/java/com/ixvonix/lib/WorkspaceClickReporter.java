/*
 * Reports a workspace shortcut click only when the shortcut's target component is in this app's
 * own package and its class name maps to a key in a static map. The checks run inside a Runnable
 * given to TaskExecutor.execute, and a match goes to LauncherTracker.trackEvent with workspace,
 * the key and click.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.launcher3.LauncherApplication;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom click event reporter for workspace item.
 */
public class WorkspaceClickReporter {

    @NonNull
    private static final Map<String, String> componentKeys = new HashMap<>();
  
    /**
     * A null shortcutInfo returns before anything is queued; the Runnable reads the target
     * component when it runs, not when this is called.
     */
    public static void reportItemClick(@NonNull final Context context, @Nullable final ShortcutInfo shortcutInfo) {
        if (null == shortcutInfo) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ComponentName targetComponent = shortcutInfo.getTargetComponent();
                if (null == targetComponent) {
                    return;
                }
                String className = targetComponent.getClassName();
                String packageName = targetComponent.getPackageName();
                String key = lookupComponentKey(className);
                // A component from another package, or a missing or empty key, drops the click
                // without a report.
                if (isOwnPackage(packageName) && !TextUtils.isEmpty(key)) {
                    
                    // Custom click event report.
                    LauncherTracker.trackEvent(context, StringConstants.workspace, 
                                                        key, StringConstants.click, null);
                }
            }
        });
    }

    /**
     * Returns false for an empty own package name, a null or different pn, or any exception, which
     * is logged to Crashlytics instead of thrown.
     */
    private static boolean isOwnPackage(@Nullable String pn) {
        try {
            String pkgName = LauncherApplication.getInstance().getPackageName();
            return !TextUtils.isEmpty(pkgName) && pkgName.equals(pn);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return false;
    }

    @Nullable
    private static String lookupComponentKey(@Nullable String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        return componentKeys.get(className);
    }
}
