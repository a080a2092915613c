/*
 * Sets a view's visibility through a weak reference, doing nothing when the reference is null or
 * its view has been collected.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;
import android.view.View;

import java.lang.ref.WeakReference;

public class ViewUtils {
	public static void setVisibility(@Nullable final WeakReference<? extends View> viewRef, final int visibility) {
		final View view = viewRef != null ? viewRef.get() : null;
		if (view != null) {
			view.setVisibility(visibility);
		}
	}
}
