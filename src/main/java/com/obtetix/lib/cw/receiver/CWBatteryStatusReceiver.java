/*
 * Turns battery broadcasts into a request for the battery window; the guide window manager's
 * criteria and one-window rule still decide whether it shows.
 */
package com.obtetix.lib.cw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.manager.CWGuideWindowManager;

/**
 * Offers the battery saver window when the battery runs low: on the system's low-battery
 * broadcast, or when the level falls to CWConfig's low-battery criteria while not charging.
 */
public class CWBatteryStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The system's low-battery broadcast counts as low as it is.
        boolean low = Intent.ACTION_BATTERY_LOW.equals(action);
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // The percentage is level*100/scale in integers, so level 45 of scale 200 gives 22;
            // missing extras, a zero scale or any plugged source give false.
            low = level >= 0 && scale > 0 && plugged == 0
                    && level * 100 / scale <= CWConfig.getLowBatteryDegreeCriteria();
        }
        if (low) {
            CWGuideWindowManager.getInstance()
                    .createLogWindow(context, CWGuideWindowManager.TYPE_BATTERY_LOW);
        }
    }
}
