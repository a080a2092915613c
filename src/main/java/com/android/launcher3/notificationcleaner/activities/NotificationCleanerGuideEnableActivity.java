/*
 * Shows the cleaner intro fragment and, on its clean action, enables the cleaner. If notification
 * access is already granted this happens at once; otherwise it happens after returning from the
 * access request. enable is the single path that turns the master switch on. It then hands over to
 * the blocked list and closes this page.
 */
package com.android.launcher3.notificationcleaner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixvonix.lib.CleanerActiveSetting;
import com.ixvonix.lib.NotificationCleanerFragment;
import com.ixvonix.lib.NotificationManagerCore;
import com.ixvonix.lib.NotificationMonitor;

/**
 * Shows what the notification cleaner does and turns it on: asks for notification access first
 * (the settings screen, with the guide overlay over it), then sets the master switch and opens the
 * blocked list.
 */
public class NotificationCleanerGuideEnableActivity extends FragmentActivity
        implements NotificationCleanerFragment.ActionListener {

    /**
     * Links the request made in onCleanClicked to the result checked in onActivityResult.
     */
    private static final int REQUEST_NOTIFICATION_ACCESS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CleanerActiveSetting fragment = new CleanerActiveSetting();
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onBackClicked() {
        finish();
    }

    @Override
    public void onCleanClicked() {
        NotificationManagerCore core = NotificationManagerCore.getInstance();
        if (core.hasPermission(this)) {
            enable();
        } else {
            core.requestPermission(this, REQUEST_NOTIFICATION_ACCESS);
            core.stopHelper(getApplicationContext());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the permission again instead of trusting resultCode, so only an actual grant
        // enables the cleaner. Otherwise the intro stays open.
        if (requestCode == REQUEST_NOTIFICATION_ACCESS && NotificationManagerCore.getInstance().hasPermission(this)) {
            enable();
        }
    }

    private void enable() {
        NotificationManagerCore core = NotificationManagerCore.getInstance();
        core.enableMasterSwitch();
        if (!NotificationMonitor.getInstance().isListenerConnected()) {
            core.restartListener(this);
        }
        startActivity(new Intent(this, NotificationCleanerBlockedNotificationsActivity.class));
        // Finishing here means back from the blocked list does not return to this intro.
        finish();
    }
}
