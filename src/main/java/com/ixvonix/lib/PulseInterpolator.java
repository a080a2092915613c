/*
 * Maps progress to one pulse: a sine ease from 0 up to 1 over the first third of the input, then a
 * squared sine fall back to 0 over the rest. E.g. 2/3 gives 0.25; input outside [0, 1) gives 0.
 */
package com.ixvonix.lib;

import android.animation.TimeInterpolator;

public class PulseInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        float x = input * 6.f;

        if (x >= 0 && x < 6 * (1 - 0.6666666f)) {
            final float a = 6 * 0.33333334f;
            return (float) (0.5 + 0.5 * Math.sin(Math.PI / a * (x - a / 2.f - 0)));
        }
        if (x >= 6 * (1 - 0.6666666f) && x < 6) {
            final float f = 0.6666666f;
            final float a = 6 * f;
            final float b = 2.6666667f * 6;
            return (float) Math.pow(0.5 + 0.5 * Math.sin(Math.PI / a * (x - b / 2.f - 0)), 2);
        }
        return 0;
    }
}
