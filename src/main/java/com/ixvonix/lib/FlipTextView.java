/*
 * Changes its text with a two-stage flip around the Y axis. The out animator turns the view from 0
 * to 90 degrees while fading it out. When it ends, the view sets the pending text and starts the
 * in animator, which turns from 270 to 360 while fading back in, so the swap happens while the
 * view is edge-on. Passing revert runs the same sequence with reversed angles (360 to 270, then 90
 * to 0), so the flip turns the other way.
 */
package com.ixvonix.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

public class FlipTextView extends HollowTextView
{
    public FlipTextView(Context context)
    {
        super(context);
        setupAnimators();

    }

    public FlipTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupAnimators();
    }

    public FlipTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setupAnimators();
    }

    // Duration of each half of the flip (in ms)
    private final int duration = 300;

    private void setupAnimators()
    {
        // Sets how far the virtual camera sits from the view, which sets the perspective depth of
        // the Y rotation.
        setCameraDistance(PreferenceHelper.CAMERA_DISTANCE);

        flipOutAnimator = ValueAnimator.ofFloat(0, 90);
        flipInAnimator = ValueAnimator.ofFloat(270, 360);

        flipOutAnimator.setDuration(duration);
        flipInAnimator.setDuration(duration);

        TimeInterpolator accelerateInterpolator = new AccelerateInterpolator();

        flipOutAnimator.setInterpolator(accelerateInterpolator);
        flipInAnimator.setInterpolator(accelerateInterpolator);

        flipOutAnimator.addListener(new AnimatorListenerAdapter()
        {

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // pendingText is read here, not when flipToText was called, so a later call made
                // before this point changes which text appears.
                setText(pendingText);
                flipInAnimator.start();
            }
        });

        flipOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float progress = animation.getAnimatedFraction();
                // The fraction runs from 0 to 1, so alpha falls from 1 to 0 as the rotation
                // reaches 90 degrees.
                setAlpha(1 - progress);
                setRotationY((Float) animation.getAnimatedValue());
            }
        });

        flipInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float progress = animation.getAnimatedFraction();
                setAlpha(progress);
                setRotationY((Float) animation.getAnimatedValue());
            }
        });
    }

    public void setTextFlip(CharSequence text)
    {
        flipToText(text, false);
    }

    public void flipToText(CharSequence text, boolean revert)
    {

        pendingText = text;

        startFlip(revert);
    }

    private void startFlip(boolean revert)
    {
        if (revert)
        {
            flipOutAnimator.setFloatValues(360, 270);
            flipInAnimator.setFloatValues(90, 0);
        }
        else
        {
            flipOutAnimator.setFloatValues(0, 90);
            flipInAnimator.setFloatValues(270, 360);
        }

        flipOutAnimator.start();
    }

    // CharSequence to be shown
    private CharSequence pendingText;

    private ValueAnimator flipInAnimator;

    private ValueAnimator flipOutAnimator;


}
