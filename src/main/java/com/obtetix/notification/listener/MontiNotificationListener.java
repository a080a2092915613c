/*
 * The notification-listener service that the system binds, with NotificationMonitor as its
 * go-between. On creation it registers itself with the monitor's single instance. It then forwards
 * connect, disconnect, post and remove events to the monitor, and tracks the connection so the
 * monitor can ask isConnected. The monitor calls back onNotification for a notification the
 * cleaner keeps, and this service cancels it from the shade with the call that the device's API
 * level supports.
 */
package com.obtetix.notification.listener;

import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ixvonix.lib.NotificationMonitor;

/**
 * The notification listener the system binds once the user grants notification access. It hands
 * every event to NotificationMonitor, and removes from the shade the notifications the cleaner
 * keeps.
 */
public class MontiNotificationListener extends NotificationListenerService
        implements NotificationMonitor.NotificationListener {

    /**
     * True only between onListenerConnected and onListenerDisconnected; cancelNotification needs a
     * connected listener.
     */
    private boolean connected;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before any connect or notification event can arrive.
        NotificationMonitor.getInstance().setListener(this);
    }

    @Override
    public void onListenerConnected() {
        connected = true;
        NotificationMonitor.getInstance().notifyConnected();
    }

    @Override
    public void onListenerDisconnected() {
        connected = false;
        NotificationMonitor.getInstance().notifyDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        NotificationMonitor.getInstance().notifyPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        NotificationMonitor.getInstance().notifyRemoved(sbn);
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * A notification the cleaner has kept: it leaves the shade.
     */
    @Override
    public void onNotification(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The key-based call exists from API 21; older releases identify a notification by
            // package, tag and id.
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
    }
}
