/*
 * Only a holder for ParamsBuilder, which puts string values into one Bundle.
 */
package com.ixvonix.lib;

import android.os.Bundle;

/**
 * The parameters of a tracked event.
 */
public final class EventParams {

    private EventParams() {
    }

    /**
     * Collects an event's parameters, each a name and a text value.
     */
    public static class ParamsBuilder {

        private final Bundle bundle = new Bundle();

        /**
         * Putting a key again replaces its earlier value.
         */
        public ParamsBuilder put(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public ParamsBuilder clear() {
            bundle.clear();
            return this;
        }

        public Bundle getBundle() {
            // This is the builder's own Bundle, not a copy, so a later put or clear changes what
            // was handed out.
            return bundle;
        }
    }
}
