/*
 * Asks the guide window manager for the uninstall window after a package removal.
 */
package com.obtetix.lib.cw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtetix.lib.cw.manager.CWGuideWindowManager;

/**
 * Offers the clean-up window when an app has been uninstalled (not when it is being updated).
 */
public class CWPackageInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // EXTRA_REPLACING is true when the removal is the first half of an update, and defaults to
        // false when absent.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            CWGuideWindowManager.getInstance()
                    .createLogWindow(context, CWGuideWindowManager.TYPE_UNINSTALL_APP);
        }
    }
}
