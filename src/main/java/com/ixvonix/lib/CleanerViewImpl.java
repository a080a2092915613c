/*
 * A lock screen panel built from one inflated layout. Its three buttons forward clicks to the
 * action listener, and a time receiver, registered only while the view is attached, keeps the
 * clock current. Alpha is driven in two ways: swipe progress sets it directly, while the show and
 * hide calls run 300 ms fades. Listeners added for the exit fade are handed to the next fade-out
 * and then dropped.
 */
package com.ixvonix.lib;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lock screen status panel: the clock, the battery level and the boost, junk and battery
 * buttons (reported as clean, stop and clean-finished). The swipe progress fades it out.
 */
public class CleanerViewImpl extends RelativeLayout implements CleanerView {
    private static final long SHOW_MS = 300;
    private final ClockView clockView;
    private final TextView batteryView;
    private final List<Animator.AnimatorListener> animationListeners = new ArrayList<>();
    private CleanerActionListener actionListener;
    private WeatherClickListener weatherClickListener;
    /**
     * These are the alpha bounds that setProgress maps 0..1 progress onto.
     */
    private float minProgress = 0f;
    private float maxProgress = 1f;
    private int mode;
    private boolean startingTransAnimation;
    private boolean clockFlipEnable = true;
    /**
     * Refreshes the clock on each minute tick and whenever the time or time zone is changed.
     */
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };

    public CleanerViewImpl(Context context) {
        super(context);
        inflate(context, R.layout.locker_cleaner_view, this);
        clockView = (ClockView) findViewById(R.id.clock_view);
        batteryView = (TextView) findViewById(R.id.tv_battery);
        // Each button forwards to the action listener. A click before one is set, or after
        // onDestroy clears it, does nothing.
        findViewById(R.id.btn_boost).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCleanClick();
                }
            }
        });
        findViewById(R.id.btn_junk).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onStopClick();
                }
            }
        });
        findViewById(R.id.btn_battery).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCleanFinished();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ACTION_TIME_TICK reaches only receivers registered at runtime, so the receiver is
        // registered here.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        getContext().registerReceiver(timeTickReceiver, filter);
        // Refreshes at once because ticks that came while the view was detached were never
        // received.
        onRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow. Unregistering a receiver that is not
        // registered throws.
        getContext().unregisterReceiver(timeTickReceiver);
        super.onDetachedFromWindow();
    }

    /** Fades the panel in after the given delay (ms), reporting to the listener. */
    @Override
    public void setAnimationListener(int backgroundState, Animator.AnimatorListener animationListener) {
        // The fade starts from the current alpha, so a partly faded panel continues smoothly. The
        // int is used as the start delay in ms: 200 waits 200 ms, then takes 300 ms to reach full
        // opacity.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), 1f);
        fadeIn.setStartDelay(backgroundState);
        fadeIn.setDuration(SHOW_MS);
        if (animationListener != null) {
            fadeIn.addListener(animationListener);
        }
        fadeIn.start();
    }

    /** The listener hears an exit fade, from the current alpha, that takes over from one onHide started. */
    @Override
    public void addAnimationListener(Animator.AnimatorListener animationListener) {
        animationListeners.add(animationListener);
        // Starting a fade-out right away is what hands the new listener to an animator.
        onHide();
    }

    @Override
    public void setProgress(float progress) {
        // Clamps progress to 0..1, then interpolates. With min 0.2 and max 1, progress 0.5 gives
        // alpha 0.6, and progress 3 gives alpha 1.
        setAlpha(minProgress + (maxProgress - minProgress) * Math.max(0f, Math.min(1f, progress)));
    }

    @Override
    public void setProgressRange(float minProgress, float maxProgress, boolean resetProgress) {
        // During a swipe the panel follows the drag: maxProgress is the share still shown.
        this.minProgress = 0f;
        this.maxProgress = 1f;
        // Without a reset, the maxProgress parameter (not the field) is used as the progress, so
        // 0.4 gives alpha 0.4 under the 0..1 range.
        setProgress(resetProgress ? 1f : maxProgress);
    }

    @Override
    public void setOnCompleteListener(BatteryStatus battery) {
        // A negative level blanks the text. Otherwise the level is formatted into the charging or
        // plain battery string.
        batteryView.setText(battery.level < 0 ? "" : getResources().getString(
                battery.charging ? R.string.lock_screen_battery_charging : R.string.lock_screen_battery,
                battery.level));
    }

    @Override
    public void setStartingDateTransAnimation(boolean startingTransAnimation) {
        this.startingTransAnimation = startingTransAnimation;
    }

    @Override
    public void setClockFlipEnable(boolean clockFlipEnable) {
        this.clockFlipEnable = clockFlipEnable;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onShow() {
        setVisibility(VISIBLE);
        onRefresh();
    }

    /** Fades the panel out; the added listeners hear the end of it. */
    @Override
    public void onHide() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), 0f);
        fadeOut.setDuration(SHOW_MS);
        // Auto-cancel stops any earlier alpha animation on this view when this one starts, so a
        // fade-in and a fade-out never fight.
        fadeOut.setAutoCancel(true);
        // Listeners are attached to this animator only and then cleared, so each hears the end or
        // cancel of exactly one fade.
        for (Animator.AnimatorListener l : animationListeners) {
            fadeOut.addListener(l);
        }
        animationListeners.clear();
        fadeOut.start();
    }

    @Override
    public void onStart() {
        onRefresh();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // After this, clicks and later fades no longer reach the owner.
        animationListeners.clear();
        actionListener = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        onRefresh();
    }

    @Override
    public void setCleanerActionListener(CleanerActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onLayout() {
        requestLayout();
    }

    @Override
    public void onReset() {
        // Restores full opacity, whether a fade finished or was cancelled halfway.
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    @Override
    public void setWeatherOnclickListener(WeatherClickListener weatherClickListener) {
        this.weatherClickListener = weatherClickListener;
    }

    @Override
    public void onRefresh() {
        // Calendar.getInstance reads the current time in the default zone, so a zone change shows
        // at the next refresh.
        clockView.onDateChanged(Calendar.getInstance());
    }

    @Override
    public List<View> getCanvasViewsForShare() {
        // The whole panel is the only view drawn for sharing.
        List<View> views = new ArrayList<>();
        views.add(this);
        return views;
    }

    @Override
    public String getImgDescForShare() {
        // The format is checked for null before its text is used; null gives an empty description.
        return clockView.getFormat() == null ? "" : clockView.getFormat().toString();
    }

    @Override
    public String getPlayingMusicPackageName() {
        return null;
    }
}
