/*
 * Singleton hub for notification events with two separate channels. One is a single, weakly held
 * NotificationListener that receives posted notifications and reports connection state. The other
 * is a list of NotificationCallback objects that the notify methods fan out to under a shared
 * lock. notifyListenerPosted reaches only the listener, and notifyPosted reaches only the
 * callbacks.
 */
package com.ixvonix.lib;

import android.service.notification.StatusBarNotification;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 通知监控器
 *
 */
public class NotificationMonitor {

    /**
     * Held weakly, so the caller must keep its own strong reference. Once the listener is
     * collected, posts are dropped and isListenerConnected returns false.
     */
    private WeakReference<NotificationListener> listenerRef;

    public static NotificationMonitor getInstance() {
        return Holder.instance;
    }

    private NotificationMonitor() {
    }

    public interface NotificationListener {
        boolean isConnected();
        void onNotification(StatusBarNotification sbn);
    }

    public void setListener(NotificationListener l) {
        this.listenerRef = new WeakReference<>(l);
    }

    public void notifyListenerPosted(StatusBarNotification sbn) {
        if (listenerRef != null) {
            NotificationListener l = listenerRef.get();
            if (l != null) {
                l.onNotification(sbn);
            }
        }
    }

    public boolean isListenerConnected() {
        if (listenerRef != null) {
            NotificationListener l = listenerRef.get();
            if (l != null) {
                return l.isConnected();
            }
        }
        return false;
    }

    public interface NotificationCallback {
        public void onConnected();
        public void onDisconnected();
        public void onPosted(StatusBarNotification sbn);
        public void onRemoved(StatusBarNotification sbn);
    }

    private Object lock = new Object();
    private List<NotificationCallback> callbacks = new ArrayList<>();

    /**
     * Duplicates are found with equals, so adding the same callback twice keeps one entry, and one
     * removeCallback removes it.
     */
    public void addCallback(NotificationCallback cb) {
        synchronized (lock) {
            if (!callbacks.contains(cb)) {
                callbacks.add(cb);
            }
        }
    }

    public void removeCallback(NotificationCallback cb) {
        synchronized (lock) {
            callbacks.remove(cb);
        }
    }

    public void notifyConnected() {
        synchronized (lock) {
            // Callbacks run on the notifying thread while holding lock, over a copy of the list, so
            // one may add or remove a callback from inside its handler.
            for (NotificationCallback cb : new ArrayList<>(callbacks)) {
                cb.onConnected();
            }
        }
    }

    /**
     * Callbacks run in the order they were added. An exception from one ends the loop and reaches
     * the caller, so the remaining callbacks are not called.
     */
    public void notifyDisconnected() {
        synchronized (lock) {
            for (NotificationCallback cb : new ArrayList<>(callbacks)) {
                cb.onDisconnected();
            }
        }
    }

    public void notifyPosted(StatusBarNotification sbn) {
        synchronized (lock) {
            for (NotificationCallback cb : new ArrayList<>(callbacks)) {
                cb.onPosted(sbn);
            }
        }
    }

    public void notifyRemoved(StatusBarNotification sbn) {
        synchronized (lock) {
            for (NotificationCallback cb : new ArrayList<>(callbacks)) {
                cb.onRemoved(sbn);
            }
        }
    }

    static class Holder {
        /**
         * Created on the first getInstance call through class initialisation.
         */
        private static NotificationMonitor instance = new NotificationMonitor();
        private Holder() {}
    }
}
