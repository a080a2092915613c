/*
 * Builds two ObjectAnimator effects for a view: a pulse that scales it from 1.0 to 1.1 on both
 * axes over 2000 ms, and a vertical bob on translationY that repeats without end and is returned
 * for the caller to keep or cancel.
 */
package com.ixvonix.lib;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimationHelper2 {

    public static void startPulseAnimation(View view, boolean horizontalOut) {
        float big = 1.1f;

        ObjectAnimator scaleH = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, big); // 变大
        ObjectAnimator scaleV = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, big); // 变大

        // True repeats forever; false repeats once, so the pulse plays twice.
        if (horizontalOut) {
            scaleH.setRepeatCount(-1); // 无限
            scaleV.setRepeatCount(-1); // 无限
        } else {
            scaleH.setRepeatCount(1);
            scaleV.setRepeatCount(1);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleH, scaleV);
        animatorSet.setDuration(2000);
        animatorSet.setInterpolator(new PulseInterpolator2());
        animatorSet.start();
    }

    // 生成值动画
    public static ObjectAnimator createBounceAnimator(View view, boolean start) {
        // Seven values give six equal 250 ms steps over the 1500 ms run: still, up 15 px, down,
        // up, down, still.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, 0, -15, 0, -15, 0, 0);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        if (start) {
            animator.start();
        }

        return animator;
    }
}
