/*
 * The caller drives the phases with setPhase; before the first call the phase is null and the view
 * does not turn. On each frame applyTransformation moves ACCELERATE on to CRUSE and CRUSE on to
 * CRUSE_PENDING by elapsed time, while CRUSE_PENDING lasts until setPhase(DECELERATE) cuts the
 * duration so the animation ends. The angle grows by the phase speed times the real milliseconds
 * since the last frame, not from interpolatedTime.
 */
package com.ixvonix.lib;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * Spins a view about its centre in phases: it speeds up (ACCELERATE), turns at full speed for a
 * while (CRUSE), keeps turning until it is told to stop (CRUSE_PENDING), then slows down to a
 * halt (DECELERATE), when the animation ends. The listener hears each phase as it begins.
 */
public class RotateAnimator extends Animation {

    public enum Phase {
        ACCELERATE, CRUSE, CRUSE_PENDING, DECELERATE
    }

    public interface Listener extends Animation.AnimationListener {
        void onPhaseChanged(Phase phase);
    }

    /** Full speed, in degrees per millisecond (three turns a second). */
    static final float MAX_SPEED = 1080f / 1000f;
    static final long ACCELERATE_MS = 600;
    static final long CRUSE_MS = 1500;
    static final long DECELERATE_MS = 900;

    private final View view;
    private Listener listener;
    private Phase phase;
    private long phaseStart;
    /**
     * -1 marks that no frame has run yet, so the first frame turns the view by nothing.
     */
    private long lastTime = -1;
    private float angle;
    private float pivotX;
    private float pivotY;

    public RotateAnimator(View view) {
        this.view = view;
        // A huge duration keeps the animation from ending by itself; only DECELERATE shortens it.
        setDuration(Long.MAX_VALUE / 2);
        setInterpolator(new android.view.animation.LinearInterpolator());
    }

    public void setRotateListener(Listener listener) {
        this.listener = listener;
        setAnimationListener(listener);
    }

    public Phase getPhase() {
        return phase;
    }

    public void setPhase(Phase phase) {
        // A repeated phase is ignored, so its start time is not reset and the listener is not told
        // twice.
        if (this.phase == phase) {
            return;
        }
        this.phase = phase;
        phaseStart = AnimationUtils.currentAnimationTimeMillis();
        if (phase == Phase.DECELERATE) {
            // The animation runs out when the slowing down is over, and ends as any animation does
            setDuration(getStartTime() > 0 ? phaseStart - getStartTime() + DECELERATE_MS : DECELERATE_MS);
        }
        if (listener != null) {
            // Also called from inside applyTransformation when a timed phase runs out.
            listener.onPhaseChanged(phase);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2f;
        pivotY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        long dt = lastTime < 0 ? 0 : now - lastTime;
        lastTime = now;
        long inPhase = now - phaseStart;
        float speed;
        if (phase == Phase.ACCELERATE) {
            // At 300 ms of 600 the speed is 1.08 × 0.5 = 0.54 degrees per millisecond.
            speed = MAX_SPEED * Math.min(1f, inPhase / (float) ACCELERATE_MS);
            if (inPhase >= ACCELERATE_MS) {
                // The switch takes effect from the next frame; this frame keeps the speed computed
                // above.
                setPhase(Phase.CRUSE);
            }
        } else if (phase == Phase.CRUSE) {
            speed = MAX_SPEED;
            if (inPhase >= CRUSE_MS) {
                setPhase(Phase.CRUSE_PENDING);
            }
        } else if (phase == Phase.DECELERATE) {
            // Halfway through, at 450 ms, the speed is 0.54; it stays at 0 for any frame after 900
            // ms.
            speed = MAX_SPEED * Math.max(0f, 1f - inPhase / (float) DECELERATE_MS);
        } else {
            speed = phase == null ? 0f : MAX_SPEED;
        }
        // A 16 ms frame at full speed adds 1.08 × 16 ≈ 17.3 degrees; the modulo keeps the angle
        // below 360.
        angle = (angle + speed * dt) % 360f;
        t.getMatrix().setRotate(angle, pivotX, pivotY);
        view.invalidate();
    }
}
