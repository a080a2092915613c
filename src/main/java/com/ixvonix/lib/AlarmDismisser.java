/*
 * Sends one broadcast for each clock-app dismiss action in a fixed list, but only while the static
 * stopRequested flag is set. Sending clears the flag, so each request yields a single round of
 * broadcasts.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;

public class AlarmDismisser {
    /**
     * Static, unsynchronized flag shared by all callers; sendDismissBroadcasts reads it and clears
     * it.
     */
    public static boolean stopRequested;

    public static final String[] ALARM_DISMISS_ACTIONS = new String[]{
            "com.android.deskclock.ALARM_DISMISS",
            "com.android.alarmclock.ALARM_DISMISS",
            "com.lge.clock.alarmclock",
            "com.samsung.sec.android.clockpackage.alarm.ALARM_DISMISS",
            "com.sonyericsson.alarm.ALARM_DISMISS",
            "com.htc.android.worldclock.ALARM_DISMISS",
            "com.htc.worldclock.ALARM_DISMISS",
            "com.lenovomobile.deskclock.ALARM_DISMISS",
            "com.cn.google.AlertClock.ALARM_DISMISS",
            "com.htc.android.worldclock.intent.action.ALARM_DISMISS",
            "com.lenovo.deskclock.ALARM_DISMISS",
            "com.oppo.alarmclock.alarmclock.ALARM_DISMISS"
    };


    public static final String ACTION_STOP_ALARM = "STOP_ALARM";

    public static void sendDismissBroadcasts(Context context) {
        if (stopRequested) {
            for (int i = 0; i < ALARM_DISMISS_ACTIONS.length; i++) {
                Intent intent = new Intent();
                intent.setAction(ALARM_DISMISS_ACTIONS[i]);
                context.sendBroadcast(intent);
            }
            // Cleared only after every action has been sent, so a repeat call without a new
            // request sends nothing.
            stopRequested = false;
        }
    }
}
