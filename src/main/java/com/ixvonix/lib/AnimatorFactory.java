package com.ixvonix.lib;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animators of one view property, from the view's present value to the one given.
 */
public final class AnimatorFactory {

    private AnimatorFactory() {
    }

    public static ObjectAnimator createAlphaAnimator(View view, float alpha) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, alpha);
    }

    public static ObjectAnimator createTranslationYAnimator(View view, float translationY) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translationY);
    }
}
