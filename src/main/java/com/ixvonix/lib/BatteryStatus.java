/*
 * Turns the raw extras of a battery broadcast into a percentage and a charging flag.
 */
package com.ixvonix.lib;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * Battery state read from an ACTION_BATTERY_CHANGED broadcast, handed to the lock screen's
 * cleaner panel (KeyguardRuntime.setPageChangeListener).
 */
public class BatteryStatus {
    public final int level;
    public final boolean charging;

    public BatteryStatus(Intent batteryChanged) {
        int level = batteryChanged.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryChanged.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The percentage uses integer division: level 45 of scale 50 gives 90, and a missing level
        // or a bad scale gives -1.
        this.level = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        int status = batteryChanged.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery still counts as charging.
        this.charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
