/*
 * Allows the lock screen to be dismissed only while the screen is interactive.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.PowerManager;

/**
 * Lets the lock screen be swiped or double-tapped away whenever the screen is on, so touches
 * with the screen off (e.g. in a pocket) never unlock.
 */
public class AlwaysAllow {
    public static boolean isAllowed(LauncherContainer host) {
        PowerManager pm = (PowerManager) host.getContext().getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not allowed, so the lock screen stays.
        return pm != null && pm.isInteractive();
    }
}
