/*
 * Turns a drag into a dismissal. onInterceptTouchEvent watches each gesture from its down point
 * and takes it over once the finger passes the touch slop away from the drag edge. onTouchEvent
 * then moves the layout with the finger, and on release either finishes the enclosing activity or
 * animates back.
 */
package com.obtetix.lib.kika.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout that closes its activity when the user swipes its content away from the drag edge
 * (from the top down, for DragEdge.TOP) past a third of its size; a shorter swipe springs back.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private DragEdge dragEdge = DragEdge.TOP;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is in pixels for this device's density; movement within it is left to the
        // children.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    /** How far the finger moved away from the drag edge. */
    private float distance(MotionEvent ev) {
        switch (dragEdge) {
            case LEFT:
                return ev.getRawX() - downX;
            case RIGHT:
                return downX - ev.getRawX();
            case BOTTOM:
                return downY - ev.getRawY();
            default:
                return ev.getRawY() - downY;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates, because the layout's own translation moves with the finger
            // and would skew view-relative ones.
            downX = ev.getRawX();
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && distance(ev) > touchSlop) {
            dragging = true;
        }
        // Once this is true, the rest of the gesture comes to onTouchEvent, and the child that had
        // it gets a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Clamped at zero, so dragging toward the edge never moves the layout past its rest
        // position.
        float d = Math.max(0, distance(ev));
        boolean vertical = dragEdge == DragEdge.TOP || dragEdge == DragEdge.BOTTOM;
        // BOTTOM and RIGHT drags move the layout up or left, hence the negative sign.
        float sign = dragEdge == DragEdge.BOTTOM || dragEdge == DragEdge.RIGHT ? -1 : 1;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (vertical) {
                    setTranslationY(sign * d);
                } else {
                    setTranslationX(sign * d);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Example for TOP with a height of 1200: a release 450 pixels below the down point
                // passes 400 and finishes; a release at 350 springs back. CANCEL never finishes,
                // and neither does a layout with no activity in its context chain.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && d > (vertical ? getHeight() : getWidth()) / 3f) {
                    Activity activity = findActivity();
                    if (activity != null) {
                        activity.finish();
                        return true;
                    }
                }
                animate().translationX(0).translationY(0).start();
                return true;
            default:
                // Also answers ACTION_DOWN with true, so a gesture that no child takes keeps
                // reaching this layout.
                return true;
        }
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
