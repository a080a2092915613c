/*
 * Opens the system screen for choosing default apps. It first tries the Settings app's
 * preferred-list activity by explicit class name, then falls back to the home settings action.
 */
package com.ixvonix.lib;

import org.jetbrains.annotations.NotNull;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.crashlytics.android.Crashlytics;

public final class PreferredSettingsHelper {
    private static final String PACKAGE_SETTINGS = "com.android.settings";
    private static final String CLASS_PREFERRED_SETTINGS = "com.android.settings.Settings$PreferredListSettingsActivity";

    public static final PreferredSettingsHelper INSTANCE = new PreferredSettingsHelper();

    private PreferredSettingsHelper() {
    }

    public final void startPreferredSettings(@NotNull Context context) {
        Intent intent = new Intent();
        // Needed because the given context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(PACKAGE_SETTINGS, CLASS_PREFERRED_SETTINGS);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Intent homeSettingIntent = new Intent(Settings.ACTION_HOME_SETTINGS);
            homeSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(homeSettingIntent);
            } catch (Exception e1) {
                Crashlytics.logException(e1);
            }
            Crashlytics.logException(e);
        }
    }

}
