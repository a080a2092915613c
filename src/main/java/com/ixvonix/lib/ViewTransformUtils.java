/*
 * Sets every transform a transition may have changed back to its identity value.
 */
package com.ixvonix.lib;

import android.view.View;

/**
 * Puts a page back to no transform once a page transition no longer moves it.
 */
public final class ViewTransformUtils {

    private ViewTransformUtils() {
    }

    /**
     * Translations and rotations return to 0, and scales and alpha to 1, so the page looks
     * untouched.
     */
    public static void resetViewTransform(View view) {
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
        view.setRotationX(0f);
        view.setRotationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
    }
}
