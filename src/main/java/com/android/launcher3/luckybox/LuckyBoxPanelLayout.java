/*
 * Finds the wheel image, frame and GO button in onFinishInflate and forwards GO taps to one
 * listener. It runs two looping alpha animations. The idle pulse on the GO button is created once,
 * then paused and resumed. The frame blink is rebuilt on every start. All methods assume inflation
 * has run, since the views are null before it.
 */
package com.android.launcher3.luckybox;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.test.launcher.vn.R;

/**
 * The lucky box wheel with its GO button and frame: the GO button pulses while idle, the frame
 * blinks while the wheel spins.
 */
public class LuckyBoxPanelLayout extends FrameLayout {

    public interface InteractListener {
        void onGoClick();
    }

    /**
     * Public, so the host can reach the wheel image directly.
     */
    public ImageView mIvLuckyBoxPanel;
    private View mGoButton;
    private View mFrame;
    private InteractListener mInteractListener;
    private ObjectAnimator mIdleAnimator;
    private ObjectAnimator mBlinkAnimator;

    public LuckyBoxPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvLuckyBoxPanel = findViewById(R.id.lucky_box_panel_iv);
        mFrame = findViewById(R.id.lucky_box_frame);
        mGoButton = findViewById(R.id.lucky_box_go);
        mGoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInteractListener != null) {
                    mInteractListener.onGoClick();
                }
            }
        });
    }

    public void setInteractListener(InteractListener listener) {
        mInteractListener = listener;
    }

    public void setGoButtonIsEnabled(boolean enabled) {
        mGoButton.setEnabled(enabled);
    }

    public void resumeAnimation() {
        if (mIdleAnimator == null) {
            // Fades from 1 to 0.6 over 800 ms and back, so one full pulse takes 1.6 s.
            mIdleAnimator = ObjectAnimator.ofFloat(mGoButton, View.ALPHA, 1f, 0.6f);
            mIdleAnimator.setDuration(800);
            mIdleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mIdleAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mIdleAnimator.start();
        } else {
            // resume acts only on a paused animator; on a running one it does nothing.
            mIdleAnimator.resume();
        }
    }

    public void pauseAnimation() {
        if (mIdleAnimator != null) {
            mIdleAnimator.pause();
        }
        // Pausing would leave the button at its current partial alpha, so the alpha is set back to
        // full.
        mGoButton.setAlpha(1f);
    }

    public void startBlinkFrame() {
        // Stopping first ensures that only one blink animator runs on the frame.
        stopBlinkFrame();
        mBlinkAnimator = ObjectAnimator.ofFloat(mFrame, View.ALPHA, 1f, 0.2f);
        mBlinkAnimator.setDuration(300);
        mBlinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mBlinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mBlinkAnimator.start();
    }

    public void stopBlinkFrame() {
        if (mBlinkAnimator != null) {
            mBlinkAnimator.cancel();
            mBlinkAnimator = null;
        }
        // Reset even when no blink ran, so the frame always ends fully opaque.
        mFrame.setAlpha(1f);
    }
}
