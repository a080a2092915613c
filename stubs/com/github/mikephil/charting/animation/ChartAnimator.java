// Stand-in for MPAndroidChart's ChartAnimator (not served by any registry here): the share of the
// data (x) and of each value (y) drawn so far. The stand-in does not animate, so both stay at 1.
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    public float getPhaseX() {
        // Fixed; the library's changes while animating.
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
