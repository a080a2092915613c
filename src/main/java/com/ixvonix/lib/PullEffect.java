/*
 * Draws an overscroll glow as the lower arc of a large filled circle. Its alpha and vertical
 * stretch are animated from start values to target values over a duration. Pull, release and
 * absorb calls set these values and choose a state. Each draw call advances the animation through
 * updateState, moving pull to recede, absorb to release, recede to release and release to idle.
 * setSize must run before drawing. draw returns true while more frames are needed.
 */
package com.ixvonix.lib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class PullEffect {
    private static final int VELOCITY_SCALE = 6;
    private static final int RELEASE_DURATION = 600;
    private static final int PULL_DURATION = 167;
    private static final int RECEDE_DURATION = 2000;
    private static final float DEFAULT_OFFSET = 0.5f;
    private static final float DISTANCE_DIVISOR = 2.0f;
    private static final float ZERO = 0f;
    private static final int MIN_VELOCITY = 100;
    private static final int MAX_VELOCITY = 10000;
    private static final float EPSILON = 0.001f;
    private static final double ANGLE = Math.PI / 6;
    private static final float MAX_ALPHA = 0.8f;

    /**
     * STATE_IDLE means the glow is finished and draws nothing further.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_ABSORB = 2;
    private static final int STATE_RELEASE = 3;
    private static final int STATE_RECEDE = 4;

    private static final float SIN_ANGLE = (float) Math.sin(ANGLE);
    private static final float COS_ANGLE = (float) Math.cos(ANGLE);

    private final Interpolator interpolator;

    private float radius;
    private float ratio;
    private float offset = DEFAULT_OFFSET;
    private float targetOffset = DEFAULT_OFFSET;

    private float startAlpha;
    private float alpha;
    private float startStretch;
    private float stretch;

    private float targetAlpha;
    private float targetStretch;

    private float duration;
    private long startTime;

    private int state = STATE_IDLE;
    private float pullDistance;

    private final Rect bounds = new Rect();
    private final Paint paint = new Paint();

    public PullEffect() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        interpolator = new DecelerateInterpolator();
    }

    public void setSize(int width, int height) {
        // The radius is chosen so that a chord at π/6 spans the full width. For example, a width
        // of 400 gives a radius of 400 and an arc height of about 53.6.
        final float r = width * DEFAULT_OFFSET / SIN_ANGLE;
        final float maxEffectHeight = r - COS_ANGLE * r;
        final float fullHeight = height;
        // The view height, scaled by 0.75, gives a second arc height. ratio shrinks the glow for
        // short views. For example, a height of 100 gives about 20.1 against 53.6, or about 0.375,
        // capped at 1.
        final float heightRadius = 0.75f * fullHeight / SIN_ANGLE;
        final float effectHeight = heightRadius - COS_ANGLE * heightRadius;
        radius = r;
        ratio = maxEffectHeight > 0 ? Math.min(effectHeight / maxEffectHeight, 1f) : 1f;
        // bounds starts at zero and is set only here, so its left and top stay 0. Its height
        // becomes the smaller of the view height and the arc height.
        bounds.set(bounds.left, bounds.top, width, (int) Math.min(fullHeight, maxEffectHeight));
    }

    public boolean isFinished() {
        return state == STATE_IDLE;
    }

    public void finish() {
        state = STATE_IDLE;
    }

    public void onPull(float deltaDistance) {
        onPullWithOffset(deltaDistance, 0.5f);
    }

    public void onPullWithOffset(float deltaDistance, float offset) {
        final long now = AnimationUtils.currentAnimationTimeMillis();
        targetOffset = offset;
        // New pulls are ignored while a recede animation is still running.
        if (state == STATE_RECEDE && now - startTime < duration) {
            return;
        }
        if (state != STATE_PULL) {
            // Stretch is clamped to at least zero when a pull begins from another state.
            stretch = Math.max(ZERO, stretch);
        }
        state = STATE_PULL;
        startTime = now;
        duration = PULL_DURATION;
        pullDistance += deltaDistance;
        final float absDelta = Math.abs(deltaDistance);
        // Each pull raises alpha by 0.8 times the delta, up to 0.5.
        startAlpha = Math.min(0.5f, alpha + absDelta * MAX_ALPHA);
        alpha = startAlpha;
        if (pullDistance == ZERO) {
            startStretch = ZERO;
            stretch = ZERO;
        } else {
            final float scale = (Math.abs(pullDistance) * bounds.height());
            // Stretch grows with the square root of the accumulated pull times the bounds height.
            // For example, a pull of 0.1 with height 50 gives a scale of 5 and a stretch of about
            // 0.36. A scale below about 2.04 gives 0.
            startStretch = (float) (Math.max(0, 1.0 - 1.0 / Math.sqrt(scale) - 0.3) / 0.7);
            stretch = startStretch;
        }
        // Targets equal the start values, so the glow holds steady until the pull duration ends
        // and the state changes to recede.
        targetAlpha = startAlpha;
        targetStretch = stretch;
    }

    public void onRelease() {
        // The accumulated distance is reset even when the state below makes the call return early.
        pullDistance = ZERO;
        if (state != STATE_PULL && state != STATE_RECEDE) {
            return;
        }
        state = STATE_RELEASE;
        startAlpha = alpha;
        startStretch = stretch;
        targetAlpha = ZERO;
        targetStretch = ZERO;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        duration = RELEASE_DURATION;
    }

    public void onAbsorb(int velocity) {
        state = STATE_ABSORB;
        // Velocity is clamped to between 100 and 10000; for example, 50 becomes 100.
        velocity = Math.min(Math.max(MIN_VELOCITY, Math.abs(velocity)), MAX_VELOCITY);
        startTime = AnimationUtils.currentAnimationTimeMillis();
        // The duration in ms is 0.02 times velocity plus 0.15; for example, 1000 gives 20.15.
        duration = velocity * 0.02f + 0.15f;
        startAlpha = 0.3f;
        startStretch = Math.max(stretch, ZERO);
        // velocity / MIN_VELOCITY is integer division. For example, 1000 gives 10 times 1000 times
        // 0.00015 over 2 plus 0.025, or 0.775, capped at 1.
        targetStretch = Math.min(velocity / MIN_VELOCITY * velocity * 0.00015f / 2 + 0.025f, 1f);
        // Alpha aims for at least 0.3. Velocity times 6e-5 raises it only above 5000, and it is
        // capped at 0.5.
        targetAlpha = Math.max(startAlpha, Math.min(velocity * VELOCITY_SCALE * 0.00001f, 0.5f));
        targetOffset = DEFAULT_OFFSET;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public int getColor() {
        return paint.getColor();
    }

    public boolean draw(Canvas canvas) {
        updateState();
        final float x = bounds.centerX();
        // The circle's centre sits above the bounds, so only its lower arc falls inside.
        final float y = bounds.height() - radius;
        // Scaling happens about the top edge and uses the capped stretch times ratio. The scale
        // stays on the canvas after this call.
        canvas.scale(1.f, Math.min(stretch, 1) * ratio, x, 0.f);
        // Offset is clamped to between 0 and 1 and then centred. For example, 1 shifts the circle
        // by a quarter of the width to the right.
        float o = Math.max(ZERO, Math.min(offset, DEFAULT_OFFSET * 2)) - DEFAULT_OFFSET;
        float displacement = bounds.width() * o / 2;
        paint.setAlpha((int) (alpha * 255));
        canvas.drawCircle(x + displacement, y, radius, paint);
        boolean oneLastFrame = false;
        // A release that has reached zero stretch ends here, yet true is returned once more so the
        // caller draws the cleared frame.
        if (state == STATE_RELEASE && stretch == ZERO) {
            state = STATE_IDLE;
            oneLastFrame = true;
        }
        return state != STATE_IDLE || oneLastFrame;
    }

    public int getDesiredHeight() {
        // This returns twice the bounds height, plus 0.5 before truncation.
        return (int) (DEFAULT_OFFSET * 4 * bounds.height() + DEFAULT_OFFSET);
    }

    private void updateState() {
        final long now = AnimationUtils.currentAnimationTimeMillis();
        // Elapsed time is normalised by duration and capped at 1, so values hold at their targets
        // once the time is up.
        final float t = Math.min((now - startTime) / duration, 1.f);
        final float interp = interpolator.getInterpolation(t);
        alpha = startAlpha + (targetAlpha - startAlpha) * interp;
        stretch = startStretch + (targetStretch - startStretch) * interp;
        // Offset moves halfway to its target on each update, regardless of elapsed time.
        offset = (offset + targetOffset) / 2;
        if (t >= 1 - EPSILON) {
            switch (state) {
                case STATE_ABSORB: {
                    state = STATE_RELEASE;
                    startTime = AnimationUtils.currentAnimationTimeMillis();
                    duration = RELEASE_DURATION;
                    startAlpha = alpha;
                    startStretch = stretch;
                    targetAlpha = ZERO;
                    targetStretch = ZERO;
                    break;
                }
                case STATE_PULL: {
                    state = STATE_RECEDE;
                    startTime = AnimationUtils.currentAnimationTimeMillis();
                    duration = RECEDE_DURATION;
                    startAlpha = alpha;
                    startStretch = stretch;
                    targetAlpha = ZERO;
                    targetStretch = ZERO;
                    break;
                }
                // Recede switches to release without restarting the timer. The next update, with t
                // still at 1, then moves it to idle.
                case STATE_RECEDE: {
                    state = STATE_RELEASE;
                    break;
                }
                case STATE_RELEASE: {
                    state = STATE_IDLE;
                    break;
                }
            }
        }
    }

}
