/*
 * Keeps at most one battery-change receiver registered on the application context. A static field
 * and synchronized methods make repeated register or unregister calls harmless. Each
 * ACTION_BATTERY_CHANGED broadcast becomes a BatteryStatus that is passed to LockScheduler's
 * runtime.
 */
package com.ixvonix.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registered while the lock screen shows; hands each battery change to the lock runtime.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private static BatteryReceiver registered;

    public static synchronized void register(Context context) {
        if (registered != null) {
            return;
        }
        registered = new BatteryReceiver();
        // The application context outlives any activity, so the registration holds until
        // unregister.
        context.getApplicationContext().registerReceiver(registered,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static synchronized void unregister(Context context) {
        if (registered == null) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(registered);
        registered = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            LockScheduler.getInstance(context).getRuntime().setPageChangeListener(new BatteryStatus(intent));
        }
    }
}
