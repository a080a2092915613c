/*
 * Routes analytics events from anywhere in the app to one pluggable EventListener through a
 * single, eagerly created instance. The static track methods forward to that instance, which hands
 * each call to the listener registered with setListener. Until a listener is set, or after null is
 * set, every event is dropped silently. Setting a listener replaces the previous one.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Bundle;

public final class EventBridge {

    private static final EventBridge INSTANCE = new EventBridge();
    /**
     * Null until setListener is called. It is read on every dispatch, so a change applies from the
     * next event on.
     */
    private EventBridge.EventListener listener = null;

    private EventBridge() {
    }

    public static EventBridge getInstance() {
        return INSTANCE;
    }

    public static void trackEvent(Context context, String category, String action, String label, Bundle params) {
        getInstance().dispatchEvent(context, category, action, label, params);
    }

    public static void trackBundle(Bundle params) {
        getInstance().dispatchBundle(params);
    }

    public static void trackEventWithFlag(Context context, String category, String action, String label, String value, boolean flag) {
        getInstance().dispatchEventWithFlag(context, category, action, label, value, flag);
    }

    public void setListener(EventBridge.EventListener listener) {
        this.listener = listener;
    }

    private void dispatchEvent(Context context, String category, String action, String label, Bundle params) {
        if(this.listener != null) {
            this.listener.onEvent(context, category, action, label, params);
        }

    }

    private void dispatchBundle(Bundle params) {
        if(this.listener != null) {
            this.listener.onBundle(params);
        }

    }

    private void dispatchEventWithFlag(Context context, String category, String action, String label, String value, boolean flag) {
        if(this.listener != null) {
            this.listener.onEventWithFlag(context, category, action, label, value, flag);
        }

    }

    /**
     * Implementations receive the arguments exactly as passed to the track methods, nulls
     * included.
     */
    public interface EventListener {
        void onEvent(Context context, String category, String action, String label, Bundle params);

        void onBundle(Bundle params);

        void onEventWithFlag(Context context, String category, String action, String label, String value, boolean flag);
    }
}
