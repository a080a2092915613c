/*
 * Builds its hint views in code. The still arrow is made in the constructor and hidden; the tip
 * text and sliding arrow are made lazily in initGuide. startGuide creates one repeating arrow
 * animator and reuses it for the view's whole life. hideGuide cancels that animator and hides the
 * whole view. showGuide only makes the view visible again and does not restart the animation.
 */
package com.android.launcher3.lockscreen.view.custom;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.launcher.vn.R;

/**
 * Unlock hint over the swipe area: a "swipe to unlock" tip with a sliding arrow (the guide,
 * shown until the user has unlocked once), and a still arrow shown while dragging.
 */
public class UnLockGuideView extends FrameLayout {
    private TextView tipsView;
    private ImageView arrowView;
    private ImageView stableArrowView;
    private ObjectAnimator arrowAnimator;

    public UnLockGuideView(Context context) {
        this(context, null);
    }

    public UnLockGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stableArrowView = new ImageView(context);
        stableArrowView.setImageResource(R.drawable.ic_unlock_arrow);
        stableArrowView.setVisibility(GONE);
        addView(stableArrowView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void initGuide() {
        // Repeat calls do nothing, so the guide views are added only once. tipsView and arrowView
        // are always set together, which lets other methods test only tipsView.
        if (tipsView != null) {
            return;
        }
        tipsView = new TextView(getContext());
        tipsView.setText(R.string.lock_screen_unlock_tips);
        tipsView.setTextColor(0xFFFFFFFF);
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.ic_unlock_arrow);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setUnLockTipsViewAlpha(float alpha) {
        // Before initGuide this does nothing, as there are no guide views to fade.
        if (tipsView != null) {
            tipsView.setAlpha(alpha);
            arrowView.setAlpha(alpha);
        }
    }

    public void setUnLockArrowStableVisibility(int visibility) {
        stableArrowView.setVisibility(visibility);
    }

    /** Fades the tip in and slides the arrow to the right, over and over. */
    public void startGuide() {
        if (tipsView == null) {
            initGuide();
        }
        setVisibility(VISIBLE);
        // The tip fades back to full over 300 ms, while the arrow's alpha is restored at once.
        tipsView.animate().alpha(1f).setDuration(300).start();
        arrowView.setAlpha(1f);
        if (arrowAnimator == null) {
            // With density 3, the arrow slides from 0 to 144 px each second. It then jumps back to
            // 0, since the repeat mode is the default restart.
            arrowAnimator = ObjectAnimator.ofFloat(arrowView, View.TRANSLATION_X, 0f,
                    getResources().getDisplayMetrics().density * 48);
            arrowAnimator.setDuration(1000);
            arrowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Checked so that a second startGuide does not restart the running slide from zero.
        if (!arrowAnimator.isStarted()) {
            arrowAnimator.start();
        }
    }

    public void showGuide() {
        setVisibility(VISIBLE);
    }

    public void hideGuide() {
        if (arrowAnimator != null) {
            // Cancel leaves the arrow at whatever offset it had reached.
            arrowAnimator.cancel();
        }
        setVisibility(INVISIBLE);
    }
}
