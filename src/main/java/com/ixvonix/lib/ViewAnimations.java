/*
 * clearAnimation ends a view Animation and animate().cancel() ends the property animator, so both
 * kinds stop.
 */
package com.ixvonix.lib;

import android.view.View;

/**
 * Stops what animates a view: a running Animation and any property animation.
 */
public final class ViewAnimations {

    private ViewAnimations() {
    }

    public static void cancelAnimation(View view) {
        view.clearAnimation();
        view.animate().cancel();
    }
}
