/*
 * Hosts two fragments in the content container: the blocked list first, then the settings page
 * placed on top of it by onSettingsClicked. A checked change turns the master switch on directly.
 * Only onDisabled turns it off.
 */
package com.android.launcher3.notificationcleaner.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixvonix.lib.AppChooserFragment;
import com.ixvonix.lib.AppChooserSetting;
import com.ixvonix.lib.BlockContentsSetting;
import com.ixvonix.lib.BlockedNotificationFragment;
import com.ixvonix.lib.NotificationManagerCore;

/**
 * The notifications the cleaner has kept, grouped by app; its settings button opens the allowed
 * apps with the master switch.
 */
public class NotificationCleanerBlockedNotificationsActivity extends FragmentActivity
        implements BlockedNotificationFragment.BlockedCallback, AppChooserFragment.AppChooserCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BlockContentsSetting fragment = new BlockContentsSetting();
        fragment.setCallback(this);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onSettingsClicked() {
        AppChooserSetting fragment = new AppChooserSetting();
        fragment.setCallback(this);
        // Added to the back stack, so back returns to the blocked list instead of closing the
        // activity.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * The cleaned count is ignored here.
     */
    @Override
    public void onCleanAll(int count) {
    }

    @Override
    public void onDisabled() {
        NotificationManagerCore.getInstance().disableMasterSwitch();
    }

    @Override
    public void onMasterSwitchCheckedChanged(boolean enabled) {
        if (enabled) {
            NotificationManagerCore.getInstance().enableMasterSwitch();
        }
    }

    @Override
    public void onMasterSwitchClicked(boolean enabled) {
        // A click to off does not change the switch. It opens the confirm dialog instead, and the
        // cast expects the fragment now in the content container to be an AppChooserFragment.
        if (!enabled) {
            ((AppChooserFragment) getSupportFragmentManager().findFragmentById(android.R.id.content))
                    .showConfirmTurnOffDialog();
        }
    }

    @Override
    public void onKeepEnabled() {
    }
}
