/*
 * Static helpers that build property animations on views (translation, alpha, scale and rotation).
 * All of them except pulseImageAlpha start the animation before returning it, so callers can add
 * listeners to it, cancel it or chain it. Composite effects group several ObjectAnimators in an
 * AnimatorSet, played either together or one after another. Property names are passed as strings,
 * so each animated view must expose the matching setter, such as setAlpha or setScaleX. No state
 * is kept between calls: each call creates fresh animators, and overlapping calls on one view
 * drive the same property at once.
 */
package com.ixvonix.lib;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class AnimatorHelper {

    /**
     * Slides the view from its resting place to one full view width to the right. For example, a
     * 300 px wide view ends at translationX 300. getWidth is 0 before layout, and then nothing
     * moves.
     */
    public static Animator slideOutRight(View view, int duration, int startDelay) {
        return animateTranslationX(view, duration, startDelay, 0, view.getWidth());
    }

    /**
     * from and to are pixel offsets from the laid-out position. The linear interpolator gives
     * constant speed, and the start delay in milliseconds runs before the first frame.
     */
    public static Animator animateTranslationX(View view, int duration, int startDelay, int from, int to) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", from, to);
        translationX.setDuration(duration).setInterpolator(new LinearInterpolator());
        translationX.setStartDelay(startDelay);
        translationX.start();
        return translationX;
    }

    /**
     * Visibility is set first so the growing view is drawn. Alpha and both scales run from 0 to 1
     * over the same duration, so the view grows from its pivot while fading in.
     */
    public static Animator showWithScaleAndFade(View view, int duration) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        fadeIn.setDuration(duration).setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
        scaleX.setDuration(duration).setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
        scaleY.setDuration(duration).setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeIn, scaleX, scaleY);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Plays two phases in order. First, `in` fades and scales up from nothing over scaleFadeTime.
     * Then `out` spins a full turn counter-clockwise over rotationFadeTime and only after that
     * fades out. Both views are made visible up front, and `out` ends at alpha 0 while still
     * VISIBLE.
     */
    public static Animator animateSwapViews(final View in, final View out, final long scaleFadeTime, final long rotationFadeTime) {
        in.setVisibility(View.VISIBLE);
        out.setVisibility(View.VISIBLE);

        ObjectAnimator scaleFadeIn = ObjectAnimator.ofFloat(in, "alpha", 0, 1);
        ObjectAnimator inScaleX = ObjectAnimator.ofFloat(in, "scaleX", 0, 1);
        ObjectAnimator inScaleY = ObjectAnimator.ofFloat(in, "scaleY", 0, 1);
        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(scaleFadeIn, inScaleX, inScaleY);
        // Setting the duration on the set overrides each child's duration, so all three
        // in-animations last scaleFadeTime.
        set1.setDuration(scaleFadeTime);

        final ObjectAnimator rotationOut = ObjectAnimator.ofFloat(out, View.ROTATION, 0, -360);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(out, "alpha", 1, 0);
        rotationOut.setDuration(rotationFadeTime);
        AnimatorSet set2 = new AnimatorSet();
        // fadeOut has no duration of its own, so it uses the animator default, and it begins only
        // after the rotation ends.
        set2.playSequentially(rotationOut, fadeOut);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(set1, set2);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Unlike the other fades this returns nothing, so the caller cannot listen to it or cancel it.
     * A repeat count of 0 means it plays exactly once.
     */
    public static void fadeIn(final View view, final int duration) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        fadeIn.setDuration(duration).setInterpolator(new LinearInterpolator());
        fadeIn.setRepeatCount(0);
        fadeIn.start();
    }

    /**
     * Same 0-to-1 fade as fadeIn, but the caller picks the easing curve and gets the animator
     * back.
     */
    public static Animator fadeInWithInterpolator(final View view, final int duration, final Interpolator interpolator) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        fadeIn.setInterpolator(interpolator);
        fadeIn.setDuration(duration);
        fadeIn.start();
        return fadeIn;
    }

    /**
     * The decelerate curve makes alpha drop fastest at the start. Afterwards the view stays
     * VISIBLE at alpha 0.
     */
    public static Animator fadeOut(final View view, final int duration) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(duration);
        fadeOut.start();
        return fadeOut;
    }

    /**
     * Same as fadeOut, but it waits startDelay milliseconds before the first frame.
     */
    public static Animator fadeOutDelayed(final View view, final int duration, int startDelay) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        fadeOut.setStartDelay(startDelay);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(duration);
        fadeOut.start();
        return fadeOut;
    }

    /**
     * Tips the view around its horizontal axis to edge-on (90 degrees) while halving its size, all
     * in one fixed 400 ms linear run. The view keeps these transforms afterwards until something
     * resets them.
     */
    public static Animator tiltAndShrink(final View view) {
        // Create tilt effect
        ObjectAnimator tilt = ObjectAnimator.ofFloat(view, "rotationX", 0, 90);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1, 0.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.5f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400).setInterpolator(new LinearInterpolator());
        set.playTogether(tilt, scaleX, scaleY);
        set.start();
        return set;
    }

    /**
     * The default variants use a fixed 200 ms and no listener.
     */
    public static Animator fadeOutDefault(final View view) {
        return fadeOutWithListener(view, 200, null);
    }

    public static Animator fadeInDefault(final View view) {
        return fadeInWithListener(view, 200, null);
    }

    public static Animator fadeOutWithListener(final View view, long duration, Animator.AnimatorListener listener) {
        return animateAlpha(view, 1.0f, 0.0f, duration, listener);
    }

    public static Animator fadeInWithListener(final View view, long duration, Animator.AnimatorListener listener) {
        return animateAlpha(view, 0.0f, 1.0f, duration, listener);
    }

    /**
     * Any alpha range works, for example 0.5f to 1f. When a listener is given it is attached
     * before start, so it also receives onAnimationStart.
     */
    public static Animator animateAlpha(@NonNull final View view, float from, float to, long duration, Animator.AnimatorListener listener) {
        ValueAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        fadeAnimator.setDuration(duration);
        if (listener != null) {
            fadeAnimator.addListener(listener);
        }
        fadeAnimator.start();
        return fadeAnimator;
    }

    public static Animator scaleInDefault(final View view) {
        return scaleInWithListener(view, 200, null);
    }

    public static Animator scaleOutDefault(final View view) {
        return scaleOutWithListener(view, 200, null);
    }

    public static Animator scaleInWithListener(final View view, long duration, Animator.AnimatorListener listener) {
        return animateScale(view, 0.0f, 1.0f, duration, listener);
    }

    public static Animator scaleOutWithListener(final View view, long duration, Animator.AnimatorListener listener) {
        return animateScale(view, 1.0f, 0.0f, duration, listener);
    }

    /**
     * Both axes animate from the same values, so the view scales uniformly around its pivot. The
     * set's duration overrides the children's.
     */
    public static Animator animateScale(@NonNull final View view, float from, float to, long duration, Animator.AnimatorListener listener) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", from, to);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", from, to);
        AnimatorSet scaleAnimator = new AnimatorSet();
        scaleAnimator.playTogether(scaleX, scaleY);
        scaleAnimator.setDuration(duration);
        if (listener != null) {
            scaleAnimator.addListener(listener);
        }
        scaleAnimator.start();
        return scaleAnimator;
    }

    /**
     * Returns without starting, so the caller must call start. ImageView.setImageAlpha takes ints,
     * hence ofInt, and each cycle dips from 0xFF to 0x66 and back. repeatCount is the total number
     * of plays: 3 gives setRepeatCount(2), one play plus two repeats. 0 gives -1, which equals
     * ValueAnimator.INFINITE, so the pulse loops forever.
     */
    public static Animator pulseImageAlpha(final ImageView view, final long duration, final long startDelay, final int repeatCount) {
        ObjectAnimator animator = ObjectAnimator.ofInt(view, "imageAlpha", 0xFF, 0x66, 0xFF);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setRepeatCount(repeatCount - 1);
        return animator;
    }

    /**
     * Shakes horizontally through damped keyframes of 10, 6 and 2 px either side of rest, spread
     * evenly over duration. It repeats forever, so the caller must cancel the returned animator to
     * stop it.
     */
    public static Animator shake(final View view, int x, final long duration, final long startDelay) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 10, -10, 10, -10, 6, -6, 2, -2, 0);
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(startDelay);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
        return objectAnimator;
    }

    /**
     * Each cycle is one full turn around the vertical axis. repeatCount counts extra turns, so 2
     * gives three turns and ValueAnimator.INFINITE spins until cancelled.
     */
    public static Animator spinY(final View view, final long duration, final int repeatCount) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION_Y, 0.0f, 360f);
        animator.setRepeatCount(repeatCount);
        animator.setDuration(duration);
        animator.start();
        return animator;
    }
}
