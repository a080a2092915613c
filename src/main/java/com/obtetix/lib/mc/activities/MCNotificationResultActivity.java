/*
 * Plays a several-part animation for a notification clean, then flips to a result panel that shows
 * a check mark, a message and a description. findViews collects the glow view, the rotating
 * container, the icon container and four decor images, and setupViews needs those fields when it
 * builds its animators. All four animators run together. When the whole set ends, the inherited
 * switchViews flips cleaningContainer over to resultContainer. setupListeners runs the base
 * recommendation check first. It then replaces the result container's contents with the check-mark
 * layout, filled from the intent's message and description extras.
 */
package com.obtetix.lib.mc.activities;

import com.test.launcher.vn.R;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonix.lib.AnimationHelper;

import java.util.ArrayList;
import java.util.List;

public class MCNotificationResultActivity extends MCResultActivity {
    private static final float SCALE_FACTOR = 1.2f;
    /**
     * 3600 degrees is ten full turns over ROTATE_DURATION.
     */
    private static final float ROTATION_DEGREES = 3600f;
    /**
     * Durations are in milliseconds, as passed to AnimatorSet.setDuration below.
     */
    private static final int DECOR_DURATION = 1000;
    private static final int PULSE_DURATION = 2000;
    private static final int ROTATE_DURATION = 7000;

    private View[] decorViews;
    private View animationContainer;
    private View rotateContainer;
    private View light;

    @LayoutRes
    @Override
    protected int getLayoutId() {
        return R.layout.mc_activity_notication_result;
    }

    @Override
    protected void setupViews() {
        Resources res = getResources();
        int defaultDistance = res.getDimensionPixelSize(R.dimen.mc_notification_message_move_distance);
        // With distance d, the four offsets are up-right (d,-d), up-left (-d,-d), down-left (-d,d)
        // and down-right (d,d), because screen y grows downward. They pair by index with
        // decorViews.
        Point[] positions = new Point[]{
                new Point(defaultDistance, -defaultDistance),
                new Point(-defaultDistance, -defaultDistance),
                new Point(-defaultDistance, defaultDistance),
                new Point(defaultDistance, defaultDistance)
        };

        AnimatorSet animatorSet = new AnimatorSet();

        Animator bgAnimator = createPulseAnimator(light);
        Animator rotateAnimator = AnimationHelper.rotateView(rotateContainer, ROTATE_DURATION, ROTATION_DEGREES, new AccelerateDecelerateInterpolator(), null);
        Animator iconAnimator = createScaleAnimator(animationContainer);
        Animator decorAnimator = createDecorAnimator(decorViews, positions);
        // The set ends only when its longest child ends. From the constants, the pulse's
        // scale-down starts after 2000 + 3000 ms and lasts 2000 ms, which lines up with the 7000
        // ms rotation.
        animatorSet.playTogether(bgAnimator, rotateAnimator, iconAnimator, decorAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so the flip to the results
                // still happens if the set is cancelled.
                switchViews(cleaningContainer, resultContainer);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
        // Registered with the base class, like the rotation animator in
        // MCResultActivity.setupViews.
        addAnimator(animatorSet);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        if (resultContainer != null) {
            // Clears the result layout that the base layout put there, so only the check-mark view
            // is shown.
            resultContainer.removeAllViews();

            // Inflating with a root attaches the new views to resultContainer. The lookups below
            // then search those new children.
            View root = LayoutInflater.from(this).inflate(R.layout.mc_layout_check_mark_result, resultContainer);

            Intent intent = getIntent();
            if (root == null || intent == null) {
                return;
            }

            TextView msg = (TextView) root.findViewById(R.id.mc_check_mark_tv);
            TextView description = (TextView) root.findViewById(R.id.mc_check_mark_description_tv);

            if (msg != null) {
                // A missing extra gives null, which TextView shows as empty text.
                msg.setText(intent.getStringExtra(EXTRA_MSG_KEY));
            }

            if (description != null) {
                description.setText(intent.getStringExtra(EXTRA_DESCRIPTION_KEY));
            }
        }
    }

    @Override
    protected void findViews() {
        super.findViews();

        animationContainer = findViewById(R.id.animation_container);
        rotateContainer = findViewById(R.id.rotate_container);
        light = findViewById(R.id.light);

        // The order is reversed: decorator 4 animates first and takes positions[0], the up-right
        // offset.
        decorViews = new ImageView[]{
                ((ImageView) findViewById(R.id.msg_decorator_4)),
                ((ImageView) findViewById(R.id.msg_decorator_3)),
                ((ImageView) findViewById(R.id.msg_decorator_2)),
                ((ImageView) findViewById(R.id.msg_decorator_1))
        };
    }

    /**
     * Creates a sequence that, one view after another, shows each decor view
     * and slides it to its offset while fading it out
     *
     * @param views     The decor views to animate
     * @param positions The target offsets, one per view
     * @return The sequential animator
     */
    @NonNull
    private Animator createDecorAnimator(@NonNull final View[] views, @NonNull Point[] positions) {
        List<Animator> animators = new ArrayList<>();

        // Stops at the shorter array. Null views are skipped, so the sequence only gets shorter,
        // and it can be empty if every view is null.
        for (int i = 0; i < views.length && i < positions.length; i++) {
            final View view = views[i];
            if (view == null) {
                continue;
            }

            Animator translate = AnimationHelper.slideXY(view, DECOR_DURATION, 0, positions[i].x, positions[i].y);
            Animator hide = AnimationHelper.fadeOut(view, DECOR_DURATION);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translate, hide);
            // Setting the set's duration applies DECOR_DURATION to both children.
            animatorSet.setDuration(DECOR_DURATION);
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Each view is made opaque and visible only when its own turn starts. Each set
                    // starts only after the previous one ends, so the decors appear one at a time,
                    // 1000 ms apart.
                    view.setAlpha(1.f);
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animators.add(animatorSet);
        }

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animators);

        return set;
    }

    /**
     * Creates a rotating pulse: the view scales up while fading in,
     * then scales back down while fading out
     *
     * @param view The view to animate
     * @return The combined animator
     */
    @NonNull
    private Animator createPulseAnimator(@NonNull View view) {
        Animator scaleUpAnimator = AnimationHelper.animateScale(view, 1f, SCALE_FACTOR, PULSE_DURATION, 0, false, null);
        Animator fadeInAnimator = AnimationHelper.fadeInAnimated(view, PULSE_DURATION, false);
        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.playTogether(scaleUpAnimator, fadeInAnimator);

        AnimatorSet scaleDown = new AnimatorSet();
        Animator scaleAnimator = AnimationHelper.animateScale(view, SCALE_FACTOR, 1f, PULSE_DURATION, 0, false, null);
        Animator fadeOutAnimated = AnimationHelper.fadeOutAnimated(view, PULSE_DURATION, false);
        scaleDown.playTogether(fadeOutAnimated, scaleAnimator);
        scaleDown.setDuration(PULSE_DURATION);
        // Inside the sequence, this delay counts from the end of the scale-up. The view holds at
        // full size for 2000 + 1000 = 3000 ms before shrinking.
        scaleDown.setStartDelay(PULSE_DURATION + PULSE_DURATION / 2);

        // Runs alongside the whole pulse, so the view keeps turning while it grows, holds and
        // shrinks.
        Animator rotateAnimator = AnimationHelper.rotateView(view, ROTATE_DURATION, ROTATION_DEGREES, new AccelerateDecelerateInterpolator(), null);
        AnimatorSet pulse = new AnimatorSet();
        pulse.playSequentially(scaleUp, scaleDown);

        AnimatorSet bgAnimator = new AnimatorSet();
        bgAnimator.playTogether(pulse, rotateAnimator);

        return bgAnimator;
    }

    /**
     * Scales the view up, then back down after a delay
     *
     * @param view The view to animate
     * @return The sequential animator
     */
    @NonNull
    private Animator createScaleAnimator(@NonNull View view) {
        Animator scaleAnimator = AnimationHelper.animateScale(view, 1f, SCALE_FACTOR, DECOR_DURATION, 0, false, null);
        // The delay passed is 2000 + 2000 + 1000 = 5000 ms, so the shrink-back follows long after
        // the first 1000 ms scale-up.
        Animator scaleAnimator1 = AnimationHelper.animateScale(view, SCALE_FACTOR, 1f, DECOR_DURATION, PULSE_DURATION + PULSE_DURATION + PULSE_DURATION / 2, false, null);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(scaleAnimator, scaleAnimator1);

        return set;
    }
}
