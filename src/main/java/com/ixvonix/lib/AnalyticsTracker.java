/*
 * Routes analytics events to one pluggable listener through a lazily created singleton. Callers
 * use the static trackEvent, and events are dropped without error while no listener is set.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Bundle;

public class AnalyticsTracker {

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created then, and class initialisation runs only once even under concurrent first calls.
     */
    private static class InstanceHolder {
        private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    }
    
    public static AnalyticsTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public interface EventListener {
        
        void onEvent(Context context, String screen, String target, String action, Bundle params);
    }

    private EventListener listener;

    private AnalyticsTracker() {
        
    }

    /**
     * Replaces any earlier listener; passing null stops delivery.
     */
    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public static void trackEvent(Context context, String screen, String target, String action, Bundle params) {
        getInstance().dispatchEvent(context, screen, target, action, params);
    }

    private void dispatchEvent(Context context, String screen, String target, String action, Bundle params) {
        if (listener != null) {
            listener.onEvent(context, screen, target, action, params);
        }
    }
    
    
}
