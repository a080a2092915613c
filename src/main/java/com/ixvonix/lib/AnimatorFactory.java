/*
 * Static helpers that return animators without starting them; callers set the duration and
 * listeners and start them.
 */
package com.ixvonix.lib;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animators for a view: of one of its properties, from its present value to the one given, or of
 * plain values.
 */
public final class AnimatorFactory {

    /**
     * Private constructor: the class only holds static methods.
     */
    private AnimatorFactory() {
    }

    public static ObjectAnimator createAlphaAnimator(View view, float alpha) {
        // With a single value given, ObjectAnimator reads the property's current value as the
        // start value when the animation begins.
        return ObjectAnimator.ofFloat(view, View.ALPHA, alpha);
    }

    public static ObjectAnimator createTranslationYAnimator(View view, float translationY) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translationY);
    }

    /** An animator of the values for the view; its listeners apply them. */
    public static ValueAnimator ofFloat(View target, float... values) {
        return ValueAnimator.ofFloat(values);
    }
}
