/*
 * Implements a horizontal swipe gesture with scroll offsets. onInterceptTouchEvent takes the
 * gesture from the children once a move passes the touch slop. onTouchEvent then drags the content
 * and reports position and friction to the ScrollCallback, and on release settle animates the
 * content to the side or back. The dragging and settling flags, together with the shared animator,
 * let callers tell a drag, a settle and the tap nudge apart. A drag needs both swipeEnabled and
 * horizontalEnabled.
 */
package com.android.launcher3.lockscreen.view.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ixvonix.lib.ScrollCallback;
import com.ixvonix.lib.StateListener;

/**
 * Swipe-to-unlock area of the lock screen. A horizontal drag moves the content; let go past a
 * third of the width (or flung), it slides out and reports onScrollTo(0, ...), which unlocks;
 * otherwise it slides back and reports onScrollCancel. Friction is the drag as a signed share of
 * the width (-1..1), reported while dragging.
 */
public class SwipeView extends FrameLayout {
    private static final int SETTLE_MS = 250;
    private ScrollCallback listener;
    private StateListener verticalListener;
    private boolean swipeEnabled = true;
    /**
     * False until setSwipeHorizontalEnable(true) is called, so a fresh view ignores drags.
     */
    private boolean horizontalEnabled;
    private boolean dragging;
    /**
     * True only while a settle animation runs; the settle's end listener clears it.
     */
    private boolean settling;
    /**
     * One animator serves both the tap nudge and the settle, so any running animation blocks a new
     * drag.
     */
    private ValueAnimator animator;
    private float downX;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    /**
     * Four times the system's minimum fling speed, in pixels per second, so only fast flings slide
     * out a short drag.
     */
    private final int minFling;

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity() * 4;
    }

    public void setSwipeViewListener(ScrollCallback listener) {
        this.listener = listener;
    }

    public void setSwipeViewVerticalListener(StateListener listener) {
        this.verticalListener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeHorizontalEnable(boolean enabled) {
        horizontalEnabled = enabled;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isAnimating() {
        // True for the tap nudge but not for a settle, which isSettling reports instead.
        return animator != null && animator.isRunning() && !settling;
    }

    public boolean isSettling() {
        return settling;
    }

    /** Puts the content back in place at once, dropping any drag or animation. */
    public void reset() {
        if (animator != null) {
            // Cancelling a settle still runs its end listener, so the scroll callback fires before
            // the fields below are reset.
            animator.cancel();
        }
        dragging = false;
        settling = false;
        scrollTo(0, 0);
    }

    /** A short nudge of the content, hinting that it can be swiped. */
    public void animateTap() {
        if (dragging || (animator != null && animator.isRunning())) {
            return;
        }
        // On a 1080 px wide view, the content scrolls to -135 and back over 500 ms. A negative
        // scroll shifts the content to the right.
        animator = ValueAnimator.ofInt(0, -getWidth() / 8, 0);
        animator.setDuration(SETTLE_MS * 2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // The down is never intercepted, so children still receive taps. Its x is kept as the
            // drag origin.
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && canDrag()
                && Math.abs(ev.getX() - downX) > touchSlop;
    }

    private boolean canDrag() {
        // The width check keeps the friction division from running on a zero width.
        return swipeEnabled && horizontalEnabled && getWidth() > 0
                && (animator == null || !animator.isRunning());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event reaching this method feeds the tracker. The tracker is recycled and cleared
        // on up or cancel.
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                if (!dragging) {
                    if (!canDrag() || Math.abs(dx) <= touchSlop) {
                        return true;
                    }
                    dragging = true;
                    if (listener != null) {
                        listener.onScrollStart();
                    }
                    // onScrollStart may refuse the swipe.
                    if (!swipeEnabled) {
                        dragging = false;
                        return true;
                    }
                }
                // Dragging right gives a negative scroll, which moves the content right with the
                // finger. A 270 px drag on a 1080 px view reports scroll -270 and friction 0.25.
                int scrollX = (int) -dx;
                scrollTo(scrollX, 0);
                if (listener != null) {
                    listener.onScrollPosition(scrollX);
                    listener.onScrollFriction(dx / getWidth());
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (!dragging) {
                    return true;
                }
                dragging = false;
                // Only an up can slide out; a cancel always slides back. On a 1080 px view the
                // threshold is 360 px, so releasing at 400 px slides out even with no velocity.
                boolean out = event.getActionMasked() == MotionEvent.ACTION_UP
                        && (Math.abs(getScrollX()) > getWidth() / 3 || Math.abs(velocity) > minFling);
                settle(out);
                return true;
            }
            default:
                return true;
        }
    }

    private void settle(final boolean out) {
        final int from = getScrollX();
        // Slides out on the side of the current offset: a scroll of 0 or more goes to +width, and
        // a negative one to -width.
        int to = out ? (from >= 0 ? getWidth() : -getWidth()) : 0;
        settling = true;
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(SETTLE_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settling = false;
                if (listener == null) {
                    return;
                }
                if (out) {
                    // The second argument is the offset at release, as a positive distance.
                    listener.onScrollTo(0, Math.abs(from));
                    listener.onScrollEnd();
                } else {
                    listener.onScrollCancel();
                }
            }
        });
        animator.start();
    }
}
