/*
 * Runs one ValueAnimator back and forth between two float values for a view: show moves toward
 * endValue and hide toward startValue. A change of direction mid-run starts from the current
 * animated value. A state field tracks whether a run is in flight, and the end listener, cancel
 * and end reset it to idle.
 */
package com.ixvonix.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

public class TwoStateAnimator {
    // State constants
    private static final int STATE_IDLE = 0;
    private static final int STATE_SHOWING = 1;
    private static final int STATE_HIDING = 2;
    int state = STATE_IDLE;

    private ValueAnimator animator;
    /**
     * Stays true until the first run, and while it is true startAnimation takes startValue rather
     * than the animator's value as its origin.
     */
    private boolean atStart = true;
    private float startValue;
    private float endValue;
    private Object tag = null;
    private long duration;

    public TwoStateAnimator(View target, long duration, float startValue, float endValue) {
        this.animator = AnimatorFactory.ofFloat(target, new float[]{startValue, endValue}).setDuration(duration);
        this.duration = duration;
        this.startValue = startValue;
        this.endValue = endValue;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator calls this on natural completion and also after a cancel, so any
                // finished run leaves the state idle.
                state = STATE_IDLE;
            }
        });
    }

    // Animates from the current value towards the target of the new state, reusing the remaining time
    private void startAnimation(int newState) {
        // Play time and value are read before cancel stops the current run.
        long currentDuration = animator.getCurrentPlayTime();
        float end = (newState == STATE_SHOWING) ? TwoStateAnimator.this.endValue : TwoStateAnimator.this.startValue;
        float currentValue = atStart ? startValue : ((float) TwoStateAnimator.this.animator.getAnimatedValue());
        cancel();
        // Set after cancel, because cancel resets the state to idle.
        state = newState;
        // With a 300 ms duration and 120 ms already played, the new run lasts 180 ms; the clamp
        // keeps the result between 0 and 300.
        long inverseDuration = duration - currentDuration;
        animator.setDuration(Math.max(0, Math.min(inverseDuration, duration)));
        animator.setFloatValues(currentValue, end);
        animator.start();
        atStart = false;
    }

    public void cancel() {
        animator.cancel();
        state = STATE_IDLE;
    }

    public void end() {
        animator.end();
        state = STATE_IDLE;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public void show() {
        startAnimation(STATE_SHOWING);
    }

    public void hide() {
        startAnimation(STATE_HIDING);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public ValueAnimator getAnimator() {
        return animator;
    }
}
