/*
 * Recognizes a two-finger swipe up on the launcher and calls its handler. Touch events go to a
 * GestureDetector with this object as listener. onScroll compares the current point with the
 * gesture's start point. It fires when upward travel passes a fifth of the screen height while
 * sideways travel stays under a fifth of the width.
 */
package com.ixvonix.lib;

import android.graphics.Point;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.android.launcher3.Launcher;

/**
 * Detects a vertical two-finger swipe up and passes it on to the launcher.
 */

public class LauncherSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private Launcher launcher;
    private GestureDetector gestureDetector;
    private final int screenWidth;
    private final int screenHeight;
    private final float swipeThresholdX;
    private final float swipeThresholdY;

    public LauncherSwipeGestureListener(Launcher launcher) {
        this.launcher = launcher;
        gestureDetector = new GestureDetector(this.launcher, this);

        Display display = launcher.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        // Integer division happens before conversion to float. Example on a 1080 by 1920 screen:
        // thresholds are 216 and -384, so moving 400 px up and 100 px sideways triggers the swipe.
        swipeThresholdX = screenWidth / 5;
        swipeThresholdY = -screenHeight / 5;
    }

    /**
     * Only two-pointer events reach the detector here.
     */
    public void handleTouch(MotionEvent ev) {
        if (ev.getPointerCount() != 2) {
            return;
        }

        gestureDetector.onTouchEvent(ev);
    }

    /**
     * Every event reaches the detector, but true is returned only for a consumed two-pointer
     * event.
     */
    public boolean handleTouchWithTwoPointers(MotionEvent ev) {
        boolean isConsumed = gestureDetector.onTouchEvent(ev);
        boolean isDispatch = ev.getPointerCount() == 2;
        return isDispatch && isConsumed;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2.getPointerCount() != 2) {
            return false;
        }

        float diffY = 0, diffX = 0;
        boolean isConsumed = false;

        // The launcher can refuse the gesture. The start event from the detector may be null,
        // hence the check.
        if (e1 != null && e2 != null && launcher.canHandleTwoFingerSwipe()) {
            diffY = e2.getY() - e1.getY();
            diffX = e2.getX() - e1.getX();
            if (Math.abs(diffX) < swipeThresholdX && diffY < 0 && diffY < swipeThresholdY) {
                launcher.onTwoFingerSwipeUp();
                isConsumed = true;
            }
        }
        return isConsumed;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
