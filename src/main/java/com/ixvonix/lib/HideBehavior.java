/*
 * Slides a CoordinatorLayout child down by its own height to hide it, and back to its laid-out
 * place to show it. from finds the instance attached through the child's layout params, so callers
 * can toggle it without keeping a reference.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The behavior of a bar at the bottom of a CoordinatorLayout that slides down out of the screen
 * when hidden and back up when shown.
 */
public class HideBehavior extends CoordinatorLayout.Behavior<View> {

    public HideBehavior() {
    }

    public HideBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view's HideBehavior, or null when its parent gives it none. */
    @Nullable
    public static HideBehavior from(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
            if (behavior instanceof HideBehavior) {
                return (HideBehavior) behavior;
            }
        }
        return null;
    }

    public void setHidden(View view, boolean hidden) {
        // The current height is used, so before the first layout nothing moves. A call made during
        // a running slide turns it toward the new target.
        view.animate().translationY(hidden ? view.getHeight() : 0);
    }
}
