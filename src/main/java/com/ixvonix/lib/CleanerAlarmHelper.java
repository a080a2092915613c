/*
 * Keeps one repeating alarm that fires about every six hours and hands each firing to the cleaner
 * prompt check through the nested receiver. There is no cancel path, so the alarm stays set once
 * scheduled.
 */
package com.ixvonix.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules the periodic check that may prompt the cleaner tools
 * (PromptToNotifyCleanerHelper.checkToPromptToNotifyCleaner). Scheduling again replaces the
 * alarm, so callers may schedule on every pass.
 */
public class CleanerAlarmHelper {
    /**
     * This is also the delay before the first firing, so nothing runs right after scheduling.
     */
    private static final long CHECK_INTERVAL = AlarmManager.INTERVAL_HOUR * 6;

    public static void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent every time, which
        // is why a second schedule replaces the alarm rather than adding one.
        PendingIntent check = PendingIntent.getBroadcast(context, 0,
                new Intent(context, CheckReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC does not wake the device, so a firing due during sleep waits until it wakes, and
        // inexact timing lets the system batch it.
        alarmManager.setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + CHECK_INTERVAL, CHECK_INTERVAL, check);
    }

    /**
     * Runs the check when the alarm goes off.
     */
    public static class CheckReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PromptToNotifyCleanerHelper.checkToPromptToNotifyCleaner(context);
        }
    }
}
