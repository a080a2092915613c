/*
 * Base CoordinatorLayout behavior that accepts only vertical nested scrolls and turns them into
 * running offsets and a direction for subclasses. onNestedScroll and onNestedPreScroll each keep
 * their own offset, which is zeroed whenever the scroll reverses, and forward to the abstract
 * onScrolled and onPreScrolled. onNestedFling sets the pre-scroll direction from the fling
 * velocity and forwards to onFlung. The remaining overrides only delegate to the superclass.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Scroll behavior superclass compatible with CoordinatorLayout.
 */

abstract class ScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Sum of unconsumed dy since the last reversal; its sign decides when onNestedScroll resets
     * it.
     */
    private int scrollOffset = 0;
    /**
     * Sum of pre-scroll dy since the last reversal; it only drives resets and is never passed to
     * subclasses.
     */
    private int preScrollOffset = 0;

    // 1 while scrolling up, -1 while scrolling down, 0 before any direction change
    private int scrollDirection = 0;
    /**
     * Same encoding as scrollDirection, but set by pre-scrolls and flings; onPreScrolled and
     * onFlung receive it.
     */
    private int preScrollDirection = 0;

    ScrollBehavior() {
        super();
    }

    ScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Read by subclasses; stays 0 until the first reversal.
     */
    int getScrollDirection() {
        return scrollDirection;
    }

    int getPreScrollDirection() {
        return preScrollDirection;
    }

    /**
     * Returning false for horizontal-only scrolls keeps the later nested callbacks for that scroll
     * from reaching this behavior.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    /**
     * A positive velocityY yields 1, and anything else, including 0, yields -1; the value
     * persists, so the next pre-scroll starts from it.
     */
    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        preScrollDirection = velocityY > 0 ? 1 : -1;
        return onFlung(coordinatorLayout, child, target, velocityX, velocityY, preScrollDirection);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    /**
     * Accumulates the unconsumed vertical scroll, resetting it when the direction changes,
     * and passes it on to onScrolled.
     */
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Direction changes only when dy's sign opposes the accumulated offset. From offset -5, dy
        // +3 resets the offset to 0, sets direction 1 and ends at 3. Starting from 0, a first
        // scroll leaves direction at 0.
        if (dyUnconsumed > 0 && scrollOffset < 0) {
            scrollOffset = 0;
            scrollDirection = 1;
        } else if (dyUnconsumed < 0 && scrollOffset > 0) {
            scrollOffset = 0;
            scrollDirection = -1;
        }
        scrollOffset += dyUnconsumed;
        // dyConsumed is passed through as given, while the offset is the accumulated unconsumed
        // value.
        onScrolled(coordinatorLayout, child, scrollDirection, dyConsumed, scrollOffset);
    }

    /**
     * Accumulates the vertical pre-scroll, resetting it when the direction changes,
     * and passes it on to onPreScrolled.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Same reversal rule as onNestedScroll, applied to the raw dy; preScrollDirection can also
        // carry over from the last fling.
        if (dy > 0 && preScrollOffset < 0) {
            preScrollOffset = 0;
            preScrollDirection = 1;
        } else if (dy < 0 && preScrollOffset > 0) {
            preScrollOffset = 0;
            preScrollDirection = -1;
        }
        preScrollOffset += dy;
        // Subclasses can write into consumed to claim part of dy before the target scrolls.
        onPreScrolled(coordinatorLayout, child, target, dx, dy, consumed, preScrollDirection);
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return super.onSaveInstanceState(parent, child);
    }

    /**
     * Called on every nested scroll step with the running unconsumed offset.
     */
    abstract void onScrolled(CoordinatorLayout coordinatorLayout, V child, int scrollDirection, int dyConsumed, int scrollOffset);

    abstract void onPreScrolled(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int preScrollDirection);

    /**
     * Its return value becomes onNestedFling's result.
     */
    abstract boolean onFlung(CoordinatorLayout coordinatorLayout, V target, View directTargetChild, float velocityX, float velocityY, int preScrollDirection);
}
