/*
 * Routes every touch on the launcher's top view to the drag controller, once setup has supplied
 * one, and lands the drag view on an item's new place. animateViewIntoPosition measures the target
 * view with getDescendantRectRelativeToSelf and slides the drag view there. When the slide ends,
 * it shows the real view and removes the drag view. Until setup runs, touches are neither
 * intercepted nor handled here.
 */
package com.android.launcher3.dragndrop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvonix.lib.DragController;
import com.ixvonix.lib.DragView;

/**
 * The launcher's top view: holds the workspace and the panels, and the drag view above them. It
 * hands every touch to the drag controller, which takes them over while a drag runs.
 */
public class DragLayer extends FrameLayout {

    /**
     * Length of the slide in animateViewIntoPosition, in milliseconds.
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * Null until setup runs; both touch methods check it before use.
     */
    private DragController dragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the rest of the gesture away from the children, so the controller
        // alone decides whether a drag steals a touch.
        return dragController != null && dragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no controller the event is refused with false, so the layer does not consume
        // touches that reach it.
        return dragController != null && dragController.onTouchEvent(ev);
    }

    /** The descendant's bounds in this layer's coordinates, page scrolling included. */
    public void getDescendantRectRelativeToSelf(View descendant, Rect r) {
        // Starts from the descendant's own size at the origin, so the offset below turns it into a
        // rectangle in this layer's space.
        r.set(0, 0, descendant.getWidth(), descendant.getHeight());
        // The framework call throws IllegalArgumentException if the view is not a descendant. For
        // example, a 100×80 child offset (40, 300) by its ancestors gives (40, 300, 140, 380).
        offsetDescendantRectToMyCoords(descendant, r);
    }

    /**
     * Moves the drag view onto the view the item now has, then shows that view and takes the drag
     * view away.
     */
    public void animateViewIntoPosition(final DragView dragView, final View child,
            final Runnable onFinishRunnable, View anchorView) {
        Rect r = new Rect();
        getDescendantRectRelativeToSelf(child, r);
        // Translation is measured from the drag view's laid-out position, so the view ends on the
        // child's left and top only when that position is the layer's origin.
        dragView.animate().translationX(r.left).translationY(r.top).setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The child stays as it was until the slide ends, so it appears in the
                        // same callback that removes the drag view.
                        child.setVisibility(VISIBLE);
                        dragView.remove();
                        if (onFinishRunnable != null) {
                            onFinishRunnable.run();
                        }
                    }
                });
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        /** Placed by its translation rather than by gravity. */
        public boolean customPosition = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
