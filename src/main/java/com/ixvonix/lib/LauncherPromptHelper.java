/*
 * Records and checks when launcher prompts happened as millisecond timestamps in the preferences
 * from PreferenceHelper.getPreferences. A stored 0, also the default for a missing key, means
 * never set; each mark method writes the current time, after which its matching check returns
 * false. The plain and Koala methods use separate keys and do not affect each other.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public class LauncherPromptHelper {

    public static boolean isDefaultLauncherNeverSet(@NonNull Context context) {
        final long timeMillis = PreferenceHelper.getPreferences(context)
                .getLong(PrefKeys.setAsDefaultLauncherPref, 0);
        return timeMillis == 0;
    }

    public static boolean isKoalaDefaultLauncherNeverSet(@NonNull Context context) {
        final long timeMillis = PreferenceHelper.getPreferences(context)
                .getLong(PrefKeys.setAsDefaultLauncherKoalaPref, 0);
        return timeMillis == 0;
    }

    public static void markDefaultLauncherPrompted(@NonNull Context context) {
        PreferenceHelper.getPreferences(context)
                .edit()
                .putLong(PrefKeys.setAsDefaultLauncherPref, System.currentTimeMillis())
                .apply();
    }

    public static void markKoalaDefaultLauncherPrompted(@NonNull Context context) {
        PreferenceHelper.getPreferences(context)
                .edit()
                .putLong(PrefKeys.setAsDefaultLauncherKoalaPref, System.currentTimeMillis())
                .apply();
    }

    /**
     * True only strictly between 24 and 48 hours after the first show: 30 hours ago gives true,
     * exactly 24 gives false. A missing key reads as 0, so the duration is the whole current epoch
     * time and the result is false.
     */
    public static boolean isSetupPromptInSecondDay(@NonNull Context context) {
        final long setupFirstShow = PreferenceHelper.getPreferences(context)
                .getLong(PrefKeys.prefSetupFirstShow, 0);
        final long durationFromFirstShow = System.currentTimeMillis() - setupFirstShow;
        return durationFromFirstShow > TimeUnit.DAYS.toMillis(1)
                && durationFromFirstShow < TimeUnit.DAYS.toMillis(2);
    }

    private static boolean hasFourHoursPassed(long timestamp) {
        return System.currentTimeMillis() - timestamp > 4 * 60 * 60 * 1000;
    }
}
