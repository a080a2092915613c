/*
 * Sends the user straight to the system home settings screen, with no attempt at an explicit
 * activity first. Any failure to start it is logged to Crashlytics and not rethrown.
 */
package com.ixvonix.lib;

import org.jetbrains.annotations.NotNull;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.crashlytics.android.Crashlytics;

public final class VivoPreferredSettingsHelper {

    public static final VivoPreferredSettingsHelper INSTANCE = new VivoPreferredSettingsHelper();

    private VivoPreferredSettingsHelper() {
    }

    public final void startPreferredSettings(@NotNull Context context) {
        Intent homeSettingIntent = new Intent(Settings.ACTION_HOME_SETTINGS);
        // The new-task flag lets a context that is not an activity start the screen.
        homeSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(homeSettingIntent);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

}
