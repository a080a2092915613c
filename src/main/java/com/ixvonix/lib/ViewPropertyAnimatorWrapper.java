/*
 * Forwards chained animation calls to a view's own property animator while holding the view only
 * weakly. Once the view is gone, setters do nothing and getDuration2 returns 0. Each setter
 * returns this, so calls can be chained before start2. On API 16 and later, listeners and hardware
 * layers go straight to the platform animator. Below it, setListener2 keeps the caller's callbacks
 * in a view tag and withLayer2 records the current layer type; both install a ListenerAdapter that
 * switches layers and forwards callbacks read from the tag. withLayer2 and the adapter share
 * savedLayerType, where -1 means no layer change is pending.
 */
package com.ixvonix.lib;

import android.animation.Animator;
import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Wrapper class for ViewPropertyAnimator.
 */
public final class ViewPropertyAnimatorWrapper {
	
	private static final int SOMEID = 2113929216;
	private static final int NO_LAYER_TYPE = -1;
	private WeakReference<View> viewRef;

	/**
	 * Reset to -1 by the adapter after it restores the layer, so a later run without withLayer2
	 * leaves the layer alone.
	 */
	private int savedLayerType = -1;

	ViewPropertyAnimatorWrapper(View view) {
		this.viewRef = new WeakReference<View>(view);
	}
	
	public ViewPropertyAnimatorWrapper setDuration2(long value) {
		View animView = getAnimView();
		if (animView != null) {
			animView.animate().setDuration(value);
		}
		return this;
	}

	public long getDuration2() {
		View animView = getAnimView();
		if (animView != null) {
			return animView.animate().getDuration();
		}
		return 0;
	}

	public ViewPropertyAnimatorWrapper scaleY2(float value) {
		View animView = getAnimView();
		if (animView != null) {
			animView.animate().scaleY(value);
		}
		return this;
	}

	public ViewPropertyAnimatorWrapper translationX2(float value) {
		View animView = getAnimView();
		if (animView != null) {
			animView.animate().translationX(value);
		}
		return this;
	}

	public ViewPropertyAnimatorWrapper translationY2(float value) {
		View animView = getAnimView();
		if (animView != null) {
			animView.animate().translationY(value);
		}
		return this;
	}

	public ViewPropertyAnimatorWrapper alpha2(float value) {
		View animView = getAnimView();
		if (animView != null) {
			animView.animate().alpha(value);
		}
		return this;
	}
	
	public ViewPropertyAnimatorWrapper setStartDelay2(long value) {
		View animView = getAnimView();
		if (animView != null) {
			animView.animate().setStartDelay(value);
		}
		return this;
	}

	public void start2() {
		View animView = getAnimView();
		if (animView != null) {
			animView.animate().start();
		}
	}

	public ViewPropertyAnimatorWrapper withLayer2() {
		View animView = getAnimView();
		if (animView != null) {
			if (Build.VERSION.SDK_INT >= 16) {
				animView.animate().withLayer();
			} else {
				// Read before the animation starts, so the adapter can switch to a hardware layer
				// on start and put this value back on end. Any real layer type is 0 or above, so
				// the adapter's "> -1" check passes once this is set.
				savedLayerType = animView.getLayerType();
				attachListener(animView, new ListenerAdapter(this));
			}
		}
		return this;
	}

	public ViewPropertyAnimatorWrapper scaleX2(float value) {
		View animView = getAnimView();
		if (animView != null) {
			animView.animate().scaleX(value);
		}
		return this;
	}

	public ViewPropertyAnimatorWrapper setListener2(final AnimationCallbacks listener) {
		View animView = getAnimView();
		if (animView != null) {
			if (Build.VERSION.SDK_INT >= 16) {
				attachListener(animView, listener);
			} else { // below api 16 the listener is kept as a view tag and dispatched by the adapter
				animView.setTag(SOMEID, listener);
				// The animator holds a single listener, so withLayer2 and setListener2 each
				// replace the previous adapter. This still works because every adapter reads the
				// caller's callbacks from the view tag instead of holding them.
				attachListener(animView, new ListenerAdapter(this));
			}
		}
		return this;
	}

	public void cancel2() {
		View animView = getAnimView();
		if (animView != null) {
			animView.animate().cancel();
		}
	}
	

	/**
	 * Wraps the callbacks in a platform AnimatorListener that passes the view along. Repeat events
	 * are dropped, and a null listener clears whatever listener the animator had.
	 */
	private void attachListener(final View animView, final AnimationCallbacks listener) {
		if (listener != null)
			animView.animate().setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					listener.onAnimationStart2(animView);
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					listener.onAnimationEnd2(animView);
				}
				@Override
				public void onAnimationCancel(Animator animation) {
					listener.onAnimationCancel2(animView);
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
		else
			animView.animate().setListener(null);
	}

	private View getAnimView() {
		return this.viewRef.get();
	}
	
	/*
	 * Used below api 16: switches to a hardware layer while animating, restores the
	 * saved layer type at the end and forwards the callbacks to the listener stored
	 * as a view tag, calling onAnimationEnd only once per run.
	 */
	static class ListenerAdapter implements AnimationCallbacks {
		ViewPropertyAnimatorWrapper owner;
		boolean ended;
		ListenerAdapter(ViewPropertyAnimatorWrapper owner) {
			this.owner = owner;
		}
		@Override
		public void onAnimationStart2(View animatedView) {
			// Clearing ended at each start lets the end callback be forwarded again on the next
			// run of the same animator.
			ended = false;
			if (owner.savedLayerType > -1)
				animatedView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			Object tag = animatedView.getTag(SOMEID);
			AnimationCallbacks userListener = null;
			if (tag instanceof AnimationCallbacks)
				userListener = (AnimationCallbacks) tag;
			if (userListener != null)
				userListener.onAnimationStart2(animatedView);
		}
        @Override
        public void onAnimationCancel2(View animatedView) {
            Object tag = animatedView.getTag(SOMEID);
            AnimationCallbacks userListener = null;
            if (tag instanceof AnimationCallbacks)
                userListener = (AnimationCallbacks) tag;
            if (userListener != null)
                userListener.onAnimationCancel2(animatedView);
        }
        @Override
		public void onAnimationEnd2(View animatedView) {
			// The saved layer is put back on the first end after withLayer2, and the field is
			// reset so later ends skip the restore.
			if (owner.savedLayerType > -1) {
				animatedView.setLayerType(owner.savedLayerType, null);
				owner.savedLayerType = -1;
			}
			if (Build.VERSION.SDK_INT >= 16 || !ended) { // below api 16 the end callback is forwarded only once
				Object tag = animatedView.getTag(SOMEID);
				AnimationCallbacks userListener = null;
				if (tag instanceof AnimationCallbacks)
					userListener = (AnimationCallbacks) tag;
				if (userListener != null)
					userListener.onAnimationEnd2(animatedView);
				ended = true;
			}
		}
	}

}
