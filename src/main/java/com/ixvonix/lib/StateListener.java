/*
 * Receives active-state changes and swipe updates, and reports whether the listener is active.
 */
package com.ixvonix.lib;

public interface StateListener
{
    void onStateChanged(boolean isActive, int pagerIndex, boolean applyBackground);

    void onSwipe(boolean isTouching, boolean fromLeft, float end, boolean restore);

    boolean isActive();
}
