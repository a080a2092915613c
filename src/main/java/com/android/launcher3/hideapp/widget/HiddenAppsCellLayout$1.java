package com.android.launcher3.hideapp.widget;

import android.view.View;

import com.android.launcher3.CellLayout;
import com.ixvonix.lib.ShortcutInfo;

/**
 * Deferred final step of a move: clears the pending entry, restores translationX, and re-binds the
 * view at its target rank.
 */
class HiddenAppsCellLayout$1 implements Runnable {

	final   HiddenAppsCellLayout val$layout;
	final   View val$view;
	final float val$translationX;
	final int val$rank;

	HiddenAppsCellLayout$1(HiddenAppsCellLayout hiddenapps, View view, float f, int i) {
		super();
		val$layout = hiddenapps;
		val$view = view;
		val$translationX = f;
		val$rank = i;
	}

	@Override
	public void run() {
		val$layout.pendingAnimations.remove(val$view);
		val$view.setTranslationX(val$translationX);
		((CellLayout) val$view.getParent().getParent()).removeView(val$view);
		val$layout.bindViewToRank(val$view, (ShortcutInfo) val$view.getTag(), val$rank);
	}
}
