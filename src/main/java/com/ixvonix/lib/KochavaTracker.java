/*
 * Offers static tracking entry points whose bodies are all empty, so any call does nothing and
 * returns at once, whatever its arguments, including null despite the @NonNull hints.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * No-op entry points for Kochava tracking calls.
 */
public class KochavaTracker {
    private static final String kochavaTag = "KochavaUtils";

    public static void startTracking() {
    }

    public static void stopTracking() {
    }

    public static void trackDeepLink(Context context, Intent intent) {
    }

    public static void trackEvent(@NonNull String event, @NonNull String param) {
    }

    public static void trackEventWithParam(String event, String param) {
    }
}
