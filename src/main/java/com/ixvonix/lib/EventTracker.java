/*
 * Singleton that forwards analytics events to the one EventListener installed with setListener.
 * The static logEvent and logEventCompat both go through dispatchEvent to the listener's onEvent.
 * While no listener is set, events are dropped, and only the latest setListener call takes effect.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Bundle;

public class EventTracker {
    private EventListener listener;

    public static EventTracker getInstance() {
        return Holder.instance;
    }

    private EventTracker() {
    }

    public interface EventListener {
        void onInit(Context context);
        void onEvent(Context context, String domain, String action, String label, Bundle b);
        void onBundleEvent(Bundle b, String event);
        void onEventSecondary(Context context, String domain, String action, String label, Bundle b);
    }

    public void setListener(EventListener l) {
        this.listener = l;
    }

    /**
     * The context, domain, action, label and bundle pass through unchanged; nothing here checks
     * them.
     */
    public static void logEvent(Context context, String domain, String action, String label, Bundle b) {
        EventTracker.getInstance().dispatchEvent(context, domain, action, label, b);
    }

    /**
     * Takes the same path as logEvent, so both end in the listener's onEvent.
     */
    public static void logEventCompat(Context context, String domain, String action, String label, Bundle b) {
        EventTracker.getInstance().dispatchEvent(context, domain, action, label, b);
    }

    private void dispatchEvent(Context context, String domain, String action, String label, Bundle b) {
        if (listener != null) {
            listener.onEvent(context, domain, action, label, b);
        }
    }

    /**
     * Follows the same null-listener rule as dispatchEvent but calls onEventSecondary.
     */
    private void dispatchEventSecondary(Context context, String domain, String action, String label, Bundle b) {
        if (listener != null) {
            listener.onEventSecondary(context, domain, action, label, b);
        }
    }

    static class Holder {
        private static final EventTracker instance = new EventTracker();
        private Holder() {}
    }
}
