/*
 * Builds property animations for Android views: fades, slides, flips, rotations, scale pulses and
 * combined scale-and-fade reveals. Each helper wraps one or more ObjectAnimator instances on named
 * View properties. When several properties must move together, they are grouped in an AnimatorSet.
 * Some helpers start the animation before returning and others only configure it, so callers must
 * check which kind they call. The Default and WithListener variants all funnel into
 * animateAlphaAndStart or animateScale with preset durations.
 */
package com.ixvonix.lib;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class AnimationHelper {

    /**
     * Duration in milliseconds used by flipOut and flipIn, so a flip-out followed by a flip-in
     * takes 640 ms in total.
     */
    public static final int DEFAULT_DURATION = 320;

    /**
     * Configures but does not start an animator on the enum's property, and returns null when the
     * view is null. One value animates from the property's current value; two or more run from the
     * first to the last. A null interpolator makes the animator interpolate linearly. repeatMode
     * takes ValueAnimator.RESTART or REVERSE and only matters when repeatCount is nonzero.
     */
    @Nullable
    public static ObjectAnimator animateProperty(@Nullable View view,
                                                 @NonNull AnimationProperty property,
                                                 int repeatCount,
                                                 @Nullable Interpolator interpolator,
                                                 long duration, int repeatMode,
                                                 float... values) {
        if (view == null) {
            return null;
        }
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, property.getPropertyName(), values);
        oa.setRepeatCount(repeatCount);
        oa.setDuration(duration);
        oa.setInterpolator(interpolator);
        oa.setRepeatMode(repeatMode);
        return oa;
    }

    /**
     * Runs at once, because slideX starts its animator. translationX moves from 0 to the view's
     * current width, e.g. from 0 to 480 px for a 480 px wide view. Before layout the width is 0,
     * so nothing moves.
     */
    public static Animator slideIn(View v, int duration, int delay) {
        return slideX(v, duration, delay, 0, v.getWidth());
    }

    /**
     * Moves both axes together from their current translation to absolute targets. The set's
     * duration replaces each child's own. The set is returned unstarted, and the children keep
     * ObjectAnimator's default interpolator.
     */
    public static Animator slideXY(View v, int duration, int delay, int x, int y) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(v, "translationX", x);
        ObjectAnimator animY = ObjectAnimator.ofFloat(v, "translationY", y);
        AnimatorSet animators = new AnimatorSet();
        animators.setDuration(duration);
        animators.setStartDelay(delay);
        animators.playTogether(animX, animY);
        return animators;
    }

    /**
     * Not started, and given a single target, so translationY runs from whatever value it holds
     * when start() is finally called.
     */
    public static Animator slideY(View v, int duration, int delay, int value) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationY", value);
        anim.setDuration(duration).setInterpolator(new LinearInterpolator());
        anim.setStartDelay(delay);
        return anim;
    }

    /**
     * Started before returning, so the delay counts from this call. Of slideX, slideY and slideXY,
     * this is the only one that starts itself.
     */
    public static Animator slideX(View v, int duration, int delay, int from, int to) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationX", from, to);
        anim.setDuration(duration).setInterpolator(new LinearInterpolator());
        anim.setStartDelay(delay);
        anim.start();
        return anim;
    }

    /**
     * Always rotates from 0 to degrees, so a view that is already rotated jumps to 0 first; e.g.
     * 360 gives one full turn. The animator is returned unstarted, and a null interpolator or
     * listener leaves the defaults in place.
     */
    public static Animator rotateView(View v, long duration, float degrees, @Nullable Interpolator interpolator, @Nullable Animator.AnimatorListener listener) {
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(v, "rotation", 0, degrees);
        rotateAnim.setDuration(duration);
        if (interpolator != null) {
            rotateAnim.setInterpolator(interpolator);
        }
        if (listener != null) {
            rotateAnim.addListener(listener);
        }
        return rotateAnim;
    }

    /**
     * Turns the view edge-on about its horizontal axis (rotationX 0 to 90) while halving its
     * scale, with linear timing, and starts it. The view stays at 90 degrees and half scale
     * afterwards. The listener is added before start so it also receives onAnimationStart.
     */
    public static Animator flipOut(View v, @Nullable Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "rotationX", 0, 90);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(v, "scaleX", 1, 0.5f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(v, "scaleY", 1, 0.5f);
        AnimatorSet resultAnimSet = new AnimatorSet();
        resultAnimSet.setDuration(DEFAULT_DURATION).setInterpolator(new LinearInterpolator());
        resultAnimSet.playTogether(anim, anim2, anim3);
        if (listener != null) {
            resultAnimSet.addListener(listener);
        }
        resultAnimSet.start();
        return resultAnimSet;
    }

    /**
     * Mirror of flipOut: from 90 degrees and half scale back to 0 degrees and full scale, which
     * restores a view left by flipOut.
     */
    public static Animator flipIn(View v, @Nullable Animator.AnimatorListener listsener) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "rotationX", 90, 0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(v, "scaleX", 0.5f, 1);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(v, "scaleY", 0.5f, 1);
        AnimatorSet resultAnimSet = new AnimatorSet();
        resultAnimSet.setDuration(DEFAULT_DURATION).setInterpolator(new LinearInterpolator());
        resultAnimSet.playTogether(anim, anim2, anim3);
        if (listsener != null) {
            resultAnimSet.addListener(listsener);
        }
        resultAnimSet.start();
        return resultAnimSet;
    }

    /**
     * Starts a fade-in and discards the animator, so the caller cannot cancel it or listen for its
     * end.
     */
    public static void fadeIn(View v, int duration) {
        fadeInAnimated(v, duration, true);
    }

    /**
     * Fades alpha from 0 to 1 linearly. Only when startNow is true does it also make the view
     * VISIBLE. Otherwise the caller must set visibility before starting, or the fade plays on a
     * hidden view.
     */
    public static Animator fadeInAnimated(View v, int duration, boolean startNow) {

        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 0, 1);
        anim.setDuration(duration).setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        if (startNow) {
            v.setVisibility(View.VISIBLE);
            anim.start();
        }
        return anim;
    }

    /**
     * Unlike the other helpers this is an instance method. It writes the height into the view's
     * existing layout params and sets them back so the view is laid out again. The view must
     * already have layout params, since getLayoutParams returns null when none are set.
     */
    public void setViewHeight(View v, int height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = height;
        v.setLayoutParams(params);
    }

    /**
     * Makes the view VISIBLE first so the reveal can be seen. It then grows the view from zero to
     * full size while fading it in, with all three properties linear over one duration, and starts
     * the set.
     */
    public static Animator showWithScale(View v, int duration) {
        v.setVisibility(View.VISIBLE);
        // startX and endX drive both alpha and scaleX, so changing them alters both.
        float startX = 0f;
        float endX = 1f;
        float startY = 0.0f;
        float endY = 1.0f;

        ObjectAnimator animAlpha = ObjectAnimator
                .ofFloat(v, "alpha", startX, endX)
                .setDuration(duration);
        animAlpha.setInterpolator(new LinearInterpolator());

        ObjectAnimator animScaleX = ObjectAnimator
                .ofFloat(v, "scaleX", startX, endX)
                .setDuration(duration);
        animScaleX.setInterpolator(new LinearInterpolator());

        ObjectAnimator animScaleY = ObjectAnimator
                .ofFloat(v, "scaleY", startY, endY)
                .setDuration(duration);
        animScaleY.setInterpolator(new LinearInterpolator());

        AnimatorSet statusViewAnim = new AnimatorSet();
        statusViewAnim.playTogether(animAlpha, animScaleX, animScaleY);

        statusViewAnim.start();
        return statusViewAnim;
    }

    /**
     * Starts a fade-out. Visibility is never changed, so the view remains VISIBLE at alpha 0 when
     * it ends.
     */
    public static Animator fadeOut(View v, int duration) {
        return fadeOutAnimated(v, duration, true);
    }

    /**
     * Fades alpha from 1 to 0 on a decelerating curve, fast at first and slow near the end. With
     * animateNow false, the animator is only configured.
     */
    public static Animator fadeOutAnimated(View v, int duration, boolean animateNow) {
        ValueAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        if (animateNow) {
            animator.start();
        }
        return animator;
    }

    /**
     * Scales both axes between 1 and 1.2 under PulseInterpolator. With isHorisontal true the
     * repeat count is -1 (ValueAnimator.INFINITE), so it runs until cancelled. Otherwise 2 repeats
     * give three cycles. No animator is returned.
     */
    public static void pulse(View v, boolean isHorisontal) {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, "scaleX", 1, 1.2f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(v, "scaleY", 1, 1.2f);
        anim1.setRepeatCount(isHorisontal ? -1 : 2);
        anim2.setRepeatCount(isHorisontal ? -1 : 2);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1, anim2);
        // Set on the AnimatorSet, the duration and interpolator are pushed to both children,
        // replacing their own.
        set.setDuration(2000);
        set.setInterpolator(new PulseInterpolator());
        set.start();
    }

    /**
     * 200 ms fades, started at once through animateAlpha.
     */
    public static Animator fadeOutDefault(View view) {
        return fadeOutWithListener(view, 200, null);
    }

    public static Animator fadeInDefault(View view) {
        return fadeInWithListener(view, 200, null);
    }

    public static Animator fadeOutWithListener(View view, long duration, @Nullable Animator.AnimatorListener listener) {
        return animateAlpha(view, 1, 0, duration, listener);
    }

    public static Animator fadeInWithListener(View view, long duration, @Nullable Animator.AnimatorListener listener) {
        return animateAlpha(view, 0, 1, duration, listener);
    }

    /**
     * Always starts the animation. To get it unstarted, call animateAlphaAndStart with startNow
     * false.
     */
    public static Animator animateAlpha(@NonNull View view, float fromAlpha, float toAlpha, long duration,
                                        @Nullable final Animator.AnimatorListener listener) {
        return animateAlphaAndStart(view, fromAlpha, toAlpha, duration, true, listener);
    }

    /**
     * No interpolator is set, so ObjectAnimator's default accelerate-decelerate curve applies. The
     * listener is added before start so it receives onAnimationStart.
     */
    public static Animator animateAlphaAndStart(@NonNull View view, float fromAlpha, float toAlpha, long duration,
                                                boolean startNow, @Nullable final Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        if (startNow) {
            animator.start();
        }
        return animator;
    }

    /**
     * 200 ms scale on both axes, in from 0 to 1 or out from 1 to 0, started at once.
     */
    public static Animator scaleInDefault(View view) {
        return scaleInWithListener(view, 200, null);
    }

    public static Animator scaleOutDefault(View view) {
        return scaleOutWithListener(view, 200, null);
    }

    /**
     * Each scale wrapper passes a start delay of 0 and startNow true.
     */
    public static Animator scaleInWithListener(View view, long duration, @Nullable Animator.AnimatorListener listener) {
        return animateScale(view, 0, 1, duration, 0, true, listener);
    }

    public static Animator scaleOutWithListener(View view, long duration, @Nullable Animator.AnimatorListener listener) {
        return animateScale(view, 1, 0, duration, 0, true, listener);
    }

    public static Animator animateScaleFromTo(@NonNull View view, float fromScale, float targetScale,
                                              long duration, @Nullable Animator.AnimatorListener listener) {
        return animateScale(view, fromScale, targetScale, duration, 0, true, listener);
    }

    /**
     * Scales both axes together from fromScale to targetScale. The set's duration replaces each
     * child's, and the delay counts from start(). For example, startDelay 100 with duration 200
     * finishes 300 ms after start.
     */
    public static Animator animateScale(@NonNull View view, float fromScale, float targetScale,
                                        long duration, long startDelay, boolean startNow, @Nullable Animator.AnimatorListener listener) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", fromScale, targetScale);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", fromScale, targetScale);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2);
        set.setStartDelay(startDelay);
        set.setDuration(duration);
        if (listener != null) {
            set.addListener(listener);
        }
        if (startNow) {
            set.start();
        }
        return set;
    }

    /**
     * Names the View properties that animateProperty can animate. Each constant carries the
     * property string that ObjectAnimator looks up on the view.
     */
    public enum AnimationProperty {
        ROTATION("rotation"),
        ALPHA("alpha"),
        TRANSLATE_Y("translationY");

        @NonNull
        public String getPropertyName() {
            return propertyName;
        }

        private final String propertyName;

        AnimationProperty(String propertyName) {
            this.propertyName = propertyName;
        }
    }
}
