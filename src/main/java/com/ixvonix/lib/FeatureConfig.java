/*
 * Holds constant switches fixed when the app is built; the class cannot be instantiated.
 */
package com.ixvonix.lib;

/**
 * Features switched on or off when the app is built.
 */
public final class FeatureConfig {

    /** The search page may show a banner ad, as remote config allows. */
    public static final boolean SEARCH_AD_ENABLED = true;

    private FeatureConfig() {
    }
}
