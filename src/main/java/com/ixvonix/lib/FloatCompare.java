/*
 * Float equality within an absolute tolerance of one millionth.
 */
package com.ixvonix.lib;

/**
 * Equality of floats that tolerates rounding error.
 */
public final class FloatCompare {
    private static final float EPSILON = 1e-6f;

    private FloatCompare() {
    }

    public static boolean isEqual(float a, float b) {
        // NaN never compares equal here, not even to itself, and neither do infinities of either
        // sign.
        return Math.abs(a - b) < EPSILON;
    }
}
