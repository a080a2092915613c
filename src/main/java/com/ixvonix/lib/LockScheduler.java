/*
 * Process-wide singleton that owns the KeyguardRuntime and starts or stops the background lock
 * daemon. Construction registers it as a preference listener, so changing lock_on_off_status
 * starts or stops the daemon. It also schedules a one-shot update alarm unless the user has
 * changed settings. When a wallpaper bitmap arrives, it turns the lock on, marks the settings as
 * user-modified and saves the bitmap.
 */
package com.ixvonix.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.lockscreen.receiver.LockerFirebaseUpdateReceiver;
import com.android.launcher3.lockscreen.service.DaemonJobService;
import com.android.launcher3.lockscreen.service.DaemonService;

import java.util.Calendar;

public class LockScheduler implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        WallpaperHelper.WallpaperBitmapListener {
    /**
     * The same request code with FLAG_UPDATE_CURRENT makes each schedule replace the previous
     * alarm's intent rather than add another.
     */
    private static final int REQUEST_CODE = 1001;
    private static LockScheduler instance;
    @NonNull
    private KeyguardRuntime runtime;
    private static final int RETRY_HOURS = 12;

    private LockScheduler(@NonNull Context context) {
        PreferenceHelper.getPreferences(context).registerOnSharedPreferenceChangeListener(this);
        runtime = new KeyguardRuntime();
        scheduleUpdateAlarm();
    }

    public void scheduleUpdateAlarm() {
        if (LockerPrefs.isUserModifySetting()) {
            return;
        }

        long scheduledTime = LockerPrefs.getNextUpdateTime();
        // Zero means no stored time: the alarm is set 12 hours from now and that time is saved, so
        // later calls reuse it. A saved time that has already passed fires at once.
        if (scheduledTime == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR, RETRY_HOURS);
            scheduledTime = calendar.getTimeInMillis();
            LockerPrefs.setNextUpdateTime(scheduledTime);
        }

        Intent intent =
                new Intent(LauncherApplication.getInstance(), LockerFirebaseUpdateReceiver.class);
        PendingIntent updateIntent = PendingIntent.getBroadcast(
                LauncherApplication.getInstance(), REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT
        );

        // Failures while scheduling are dropped; the saved time stays for the next call.
        try {
            AlarmManager alarmManager = (AlarmManager) LauncherApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.set(
                        AlarmManager.RTC_WAKEUP, scheduledTime, updateIntent
                );
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("lock_on_off_status".equals(key)) {
            // A missing key reads as off, which stops the daemon.
            boolean keyguardOn = sharedPreferences.getBoolean(key, false);
            if (keyguardOn) {
                startDaemon();
            } else {
                stopDaemon();
            }
        }
    }

    /**
     * The context is used only on the first call, to register the preference listener.
     */
    public static synchronized LockScheduler getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new LockScheduler(context);
        }
        return instance;
    }

    public void startDaemon() {
        Context context = LauncherApplication.getInstance();
        if (!LockerPrefs.isLockOn()) {
            return;
        }

        // API 26 and later use a job service; older versions start a plain service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DaemonJobService.start(context);
        } else {
            Intent intent = new Intent(context, DaemonService.class);
            context.startService(intent);
        }
    }

    public void stopDaemon() {
        // The flag is cleared first, so startDaemon does nothing until it is set again. reset2
        // then tears down the overlay and the activity.
        LockerPrefs.setLockOn(false);
        runtime.reset2();
        Context context = LauncherApplication.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DaemonJobService.stop(context);
        } else {
            context.stopService(new Intent(context, DaemonService.class));
        }
    }

    public KeyguardRuntime getRuntime() {
        return runtime;
    }

    @Override
    public boolean onWallpaperBitmap(@NonNull Bitmap bitmap) {
        if (!LockerPrefs.isLockOn()) {
            LockerPrefs.setLockOn(true);
        }

        if (!LockerPrefs.isUserModifySetting()) {
            LockerPrefs.setUserModifySetting(true);
        }

        // Returns the save result; the lock flags are already set even if saving fails.
        return LockerPrefs.saveWallpaper(LauncherApplication.getInstance(), bitmap);
    }
}
