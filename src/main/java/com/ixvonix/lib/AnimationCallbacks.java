package com.ixvonix.lib;

import android.view.View;

/**
 * Callback interface for an animation listener class.
 */
public interface  AnimationCallbacks {
	/**
	 * Called when the animation starts.
	 *
	 * @param animatedView view that is being animated
	 */
    void onAnimationStart2(View animatedView);
	
	/**
	 * Called when the animation ends.
	 *
	 * @param animatedView view that is being animated
	 */
    void onAnimationEnd2(View animatedView);

    /**
     * Called when the animation is cancelled.
     *
     * @param animatedView view that is being animated
     */
    void onAnimationCancel2(View animatedView);
}
