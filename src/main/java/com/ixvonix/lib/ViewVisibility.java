/*
 * Sets a view's visibility from its current alpha, hiding near-transparent views and showing the
 * rest.
 */
package com.ixvonix.lib;

import android.view.View;

/**
 * Keeps a fading view's visibility in step with its alpha: a view faded out is hidden, so it
 * takes no touches (and, for accessibility, no room either).
 */
public final class ViewVisibility {

    private static final float ALPHA_CUTOFF_THRESHOLD = 0.01f;

    private ViewVisibility() {
    }

    public static void updateVisibility(View view, boolean accessibilityEnabled) {
        // GONE frees the view's layout room when accessibility is on; otherwise INVISIBLE keeps
        // that room.
        int invisibleState = accessibilityEnabled ? View.GONE : View.INVISIBLE;
        // Alpha 0.005 hides the view and 0.5 shows it; at exactly 0.01 neither branch matches, so
        // visibility stays as it was.
        if (view.getAlpha() < ALPHA_CUTOFF_THRESHOLD && view.getVisibility() != invisibleState) {
            view.setVisibility(invisibleState);
        } else if (view.getAlpha() > ALPHA_CUTOFF_THRESHOLD && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
