/*
 * Receives a scroll's lifecycle events: start, velocity, position, target, end and cancel.
 */
package com.ixvonix.lib;

public interface ScrollCallback
{
    void onScrollStart();
    void onScrollFriction(float velocity);
    void onScrollPosition(int scrollX);
    void onScrollTo(int currentX, int finalX);
    void onScrollEnd();
    void onScrollCancel();
}
