/*
 * Turns touch events into press and release callbacks for a stylus held with its secondary button
 * down. Each MotionEvent is passed to onSecondaryDown. The static helper tests the event, and the
 * boolean field remembers whether a press is in progress. A change in that state on down, up,
 * cancel or an in-slop move is forwarded to Callback2, and the callback's return value is
 * returned; every other event returns false.
 */
package com.ixvonix.lib;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ContextClickDetector {

    /**
     * Set on ACTION_DOWN, cleared on up or cancel, and toggled by moves; isPressed reads it so
     * callers can ask whether a press is open.
     */
    private boolean isSecondaryPressed;

    private Callback2 callback;

    /**
     * Scaled to the view's display density when a view is given, otherwise the unscaled platform
     * default; passed to pointInView on every move.
     */
    private final float touchSlop;

    private View view;

    // True for a stylus event with the secondary button held.
    private static boolean onSecondaryUp(MotionEvent ev) {
        final boolean isStylus = ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;
        final int buttonState2 = ev.getButtonState() ;
        // Masking before comparing means other buttons held at the same time do not change the
        // result.
        final boolean isRightKey =  (buttonState2 & MotionEvent.BUTTON_SECONDARY) == MotionEvent.BUTTON_SECONDARY;
        return isStylus && isRightKey;
    }

    public ContextClickDetector(Callback2 callback, View view) {
        this.callback = callback;
        this.view = view;
        if (this.view != null) {
            touchSlop = ViewConfiguration.get(this.view.getContext())
                    .getScaledTouchSlop();
        } else {
            touchSlop = ViewConfiguration.getTouchSlop();
        }
    }

    /**
     * getAction is compared unmasked, so multi-pointer actions such as a second finger going down
     * match no case and return false.
     */
    public boolean onSecondaryDown(MotionEvent ev) {
        final boolean isSecondaryPressed = onSecondaryUp(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down event always overwrites the stored state, so a press whose up event was
                // never seen is reset here.
                this.isSecondaryPressed = isSecondaryPressed;
                if (this.isSecondaryPressed) {
                    return callback.onSecondaryDown(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.isSecondaryPressed) {
                    this.isSecondaryPressed = false;
                    return callback.onSecondaryUp(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // When pointInView rejects the point, false is returned and the stored state is
                // left as it was, so a press can neither start nor end there.
                final boolean inSlop = PreferenceHelper.pointInView(view, ev.getX(), ev.getY(), touchSlop);
                if (!inSlop) {
                    return false;
                }
                // Covers pressing or releasing the button mid-gesture, e.g. a stylus touches down
                // with no button, then the button is pressed while moving in slop, so
                // onSecondaryDown fires on that move.
                if (!this.isSecondaryPressed && isSecondaryPressed) {
                    this.isSecondaryPressed = true;
                    return callback.onSecondaryDown(ev);
                } else if (this.isSecondaryPressed && !isSecondaryPressed) {
                    this.isSecondaryPressed = false;
                    return callback.onSecondaryUp(ev);
                }
                break;
        }
        return false;
    }

    public boolean isPressed() {
        return isSecondaryPressed;
    }

    public interface Callback2{

        public boolean onSecondaryDown(MotionEvent ev);
        public boolean onSecondaryUp(MotionEvent ev);

    }

}
