/*
 * Holds a single-content header above its resting position by a top margin of minus its content
 * height, and slides it fully into view or back out. Measuring records the content height, and the
 * first layout records the margin from the layout params as the resting offset. open and close
 * then post this view as a Choreographer frame callback. Each doFrame moves the margin along a
 * decelerating curve and reposts itself until the last frame. It then snaps to the exact end
 * position and reports the mode to the SlideCallback. The parent must supply MarginLayoutParams.
 */
package com.obtetix.lib.game.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Header that slides in and out by animating its top margin frame by frame.
 */
public class MGSlideHeader extends ViewGroup implements Choreographer.FrameCallback {
	public static final int MODE_CLOSE = 1;
	public static final int MODE_OPEN = 2;
	public interface SlideCallback {
		void onSlideFinished(int currentMode);
	}
	/**
	 * Divisor for progress; with frames counted from 0 to 30 a slide draws 31 frames.
	 */
	private final float maxDistance = 30;
	private int contentHeight = 0;
	/**
	 * Frame counter for the current slide, advanced by one per doFrame and reset to 0 when the
	 * slide ends.
	 */
	private float progress = 0;
	private DecelerateInterpolator interpolator;
	private int mode = MODE_CLOSE;
	/**
	 * Set by the first frame and cleared by the last; open and close are ignored while it is true.
	 */
	private boolean animating = false;
	private SlideCallback slideCallback;
	/**
	 * Top margin from the layout params at first layout, used as the fully open position; the
	 * closed position is offset from it by contentHeight.
	 */
	private int baseMargin;
	private boolean baseMarginRead = false;


	public MGSlideHeader(Context context) {
		super(context);
		setup();
	}

	public MGSlideHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	private void setup() {
		interpolator = new DecelerateInterpolator();
		// Posted so it runs once the view has layout params; it places the header in the closed
		// position, -contentHeight + baseMargin, using the values held when it runs.
		post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
				params.topMargin = -contentHeight + baseMargin;
				setLayoutParams(params);
			}
		});
	}

	public void setSlideCallback(SlideCallback slideCallback) {
		this.slideCallback = slideCallback;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Read once, before any slide changes topMargin, so later layouts don't take an animated
		// margin as the base.
		if (!baseMarginRead) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
			baseMargin = params.topMargin;
			baseMarginRead = true;
		}

		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View childView = getChildAt(index);
			if (childView.getVisibility() != View.GONE) {
				// Children are placed at the top-left at their measured size; the sliding comes
				// from this view's margin, not from child offsets.
				childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View childView = getChildAt(index);
			measureChild(childView, widthMeasureSpec, heightMeasureSpec);
			// With several children this keeps the last child's height, so the slide distance
			// follows the last child measured.
			contentHeight = childView.getMeasuredHeight();
		}
	}

	public void open() {
		if (animating) {
			return;
		}
		// Calling open when already open still replays the slide, because doFrame starts the open
		// path from -contentHeight.
		mode = MODE_OPEN;
		Choreographer.getInstance().postFrameCallback(this);
	}

	public void close() {
		if (animating) {
			return;
		}
		mode = MODE_CLOSE;
		Choreographer.getInstance().postFrameCallback(this);
	}

	public int getCurrentMode() {
		return mode;
	}

	@Override
	public void doFrame(long frameTimeNanos) {
		animating = true;
		// the animation runs for maxDistance frames
		float ratio = progress / maxDistance;
		// Example with contentHeight 120 at progress 15: ratio 0.5, the decelerate curve
		// 1-(1-0.5)^2 gives 0.75 and translate is 90, so opening sets the margin to baseMargin -
		// 30 and closing sets it to baseMargin - 90.
		float interpolatedProgress = interpolator.getInterpolation(ratio);
		float translate = contentHeight * interpolatedProgress;
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)getLayoutParams();
		if (mode == MODE_OPEN) {
			params.topMargin = -contentHeight + (int) translate + baseMargin;
		} else {
			params.topMargin = -(int)translate + baseMargin;
		}
		setLayoutParams(params);
		progress += 1;
		// The check uses the ratio computed before progress was incremented, so the frame with
		// progress 30 still draws and then ends the slide.
		if (ratio >= 1) {
			animating = false;
			Choreographer.getInstance().removeFrameCallback(this);
			progress = 0;

			ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) getLayoutParams();
			if (mode == MODE_OPEN) {
				// Snapping to the exact end removes any offset left by the int truncation of
				// translate.
				params2.topMargin = baseMargin;
			} else {
				params2.topMargin = -contentHeight + baseMargin;
			}
			setLayoutParams(params2);

			if (slideCallback != null) {
				// Called once the margin is final, with the mode of the finished slide.
				slideCallback.onSlideFinished(mode);
			}
		} else {
			// Reposting on each frame keeps the slide going; removeFrameCallback in the final
			// branch ends the chain.
			Choreographer.getInstance().postFrameCallback(this);
		}
	}
}
