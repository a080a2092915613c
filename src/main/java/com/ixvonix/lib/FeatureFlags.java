/*
 * Holds constant flags; because skipIconScaling is false, icons go through IconScaler.
 */
package com.ixvonix.lib;

/**
 * Switches of launcher features.
 */
public final class FeatureFlags {
    /** Icons are drawn unscaled, without IconScaler. */
    public static final boolean skipIconScaling = false;

    private FeatureFlags() {
    }
}
