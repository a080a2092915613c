/*
 * Hands out one ViewPropertyAnimatorWrapper per view, creating it on first request and reusing it
 * afterwards. The map is created lazily and, being weak-keyed, does not keep views alive.
 */
package com.ixvonix.lib;

import android.view.View;

import java.util.WeakHashMap;

public class ViewAnimatorCache {
	private static WeakHashMap<View, ViewPropertyAnimatorWrapper> animatorCache;
	
	public static ViewPropertyAnimatorWrapper getAnimator(View view) {
		if (animatorCache == null) {
			animatorCache = new WeakHashMap<View, ViewPropertyAnimatorWrapper>();
		}
		
		ViewPropertyAnimatorWrapper animatorCompat = animatorCache.get(view);
		if (animatorCompat != null) {
			return animatorCompat;
		}
		animatorCompat = new ViewPropertyAnimatorWrapper(view);
		animatorCache.put(view, animatorCompat);
		return animatorCompat;
	}
}
