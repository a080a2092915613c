/*
 * Turns the lock setting on or off from remote config and re-arms its own update alarm.
 */
package com.android.launcher3.lockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvonix.lib.ConfigManager;
import com.ixvonix.lib.LockScheduler;
import com.ixvonix.lib.LockerPrefs;

/**
 * Fired by the 12 h alarm of LockScheduler.scheduleUpdateAlarm. Until the user has changed the
 * lock setting, the remote config decides whether the lock is on (the force switch, else the
 * default switch); then the next alarm is set 12 h on.
 */
public class LockerFirebaseUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Returning here also skips the reschedule below, so after a user change this receiver no
        // longer arms the next alarm.
        if (LockerPrefs.isUserModifySetting()) {
            return;
        }
        ConfigManager config = ConfigManager.getInstance();
        ConfigManager.SwitchState force = config.getLockerForceSwitch();
        // For example, UNDEFINE with the default switch true gives on, ON gives on, and any other
        // force state gives off.
        boolean on = force == ConfigManager.SwitchState.UNDEFINE
                ? config.isLockerDefaultSwitch() : force == ConfigManager.SwitchState.ON;
        // The preference is written only when its value would change.
        if (on != LockerPrefs.isLockOn()) {
            LockerPrefs.setLockOn(on);
        }
        LockerPrefs.setNextUpdateTime(0);
        LockScheduler.getInstance(context).scheduleUpdateAlarm();
    }
}
