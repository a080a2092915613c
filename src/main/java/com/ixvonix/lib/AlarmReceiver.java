/*
 * Holds one global static flag that any code can read or clear.
 */
package com.ixvonix.lib;

/**
 * Whether an alarm is ringing over the lock screen; cleared when the lock screen starts again.
 */
public class AlarmReceiver {
    public static boolean alarmActive;
}
