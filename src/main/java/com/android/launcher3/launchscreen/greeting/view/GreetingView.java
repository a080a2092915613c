/*
 * Shows a time-of-day greeting, whose title, message, text colour and background the greeting
 * manager picks, together with a settings button and an ad-loading progress bar. onFinishInflate
 * binds the child views and the weak progress bar reference, so it must run before refreshGreeting
 * or updateProgress can work. refreshGreeting asks for content for the current hour and locale,
 * and the view removes itself from its parent when there is none. Progress values are kept in
 * fields and applied through a runnable posted to the view's handler. setInsets shifts the bottom
 * padding by however much the bottom inset changed.
 */
package com.android.launcher3.launchscreen.greeting.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonix.lib.EventParams;
import com.ixvonix.lib.GreetingManager;
import com.ixvonix.lib.InsetsAware;
import com.ixvonix.lib.InsetsLayout;
import com.test.launcher.vn.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

public class GreetingView extends RelativeLayout implements InsetsAware {

    @NonNull
    private TextView titleView;

    @NonNull
    private TextView messageView;

    /**
     * This holds the background last applied and stays 0 until content is found, which is how
     * getKoalaExtra knows to skip the extra.
     */
    @DrawableRes
    private int backgroundRes;

    /**
     * Update the greeting.
     */
    public void refreshGreeting() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, so 9 pm gives 21.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        Locale locale = getResources().getConfiguration().locale;

        GreetingManager.GreetingContent greetingContent = GreetingManager.getInstance()
                .pickContent(hour, locale);

        if (greetingContent != null) {
            titleView.setText(greetingContent.title);
            titleView.setTextColor(greetingContent.textColor);

            messageView.setText(greetingContent.message);
            messageView.setTextColor(greetingContent.textColor);

            backgroundRes = greetingContent.backgroundResId;
            setBackgroundResource(backgroundRes);
        } else{
            // With no content the view detaches itself from its parent rather than showing empty
            // text.
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
        }
    }

    /**
     * Interface to handle when the user tap "Settings" icon
     */
    public interface OnSettingsClickListener {
        void onButtonClick();
    }

    private long progress;
    private long max;

    @Nullable
    private OnSettingsClickListener btnClickListener;

    /**
     * The bar is held weakly, and the updater does nothing when the reference is unset or has been
     * cleared.
     */
    @Nullable
    private WeakReference<ProgressBar> progressBarRef = null;

    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            ProgressBar progressBar = progressBarRef != null? progressBarRef.get() : null;

            if (progressBar == null) {
                return;
            }

            // The percentage is a whole number clamped to 0..100: progress 30 of max 120 gives
            // 3000 / 120 = 25, and 1 of 3 truncates to 33.
            long percent = (progress * 100 / max);
            percent = percent < 0 ? 0 : percent > 100 ? 100 : percent;
            progressBar.setProgress((int) percent);
        }
    };

    public GreetingView(final Context context) {
        this(context, null);
    }

    public GreetingView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GreetingView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.greeting_title);
        messageView = (TextView) findViewById(R.id.greeting_msg);

        ImageView settingButton = (ImageView) findViewById(R.id.greeting_settings_hit_area);
        if (settingButton != null) {
            settingButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnClickListener != null) {
                        btnClickListener.onButtonClick();
                    }
                }
            });
        }

        progressBarRef = new WeakReference<>((ProgressBar) findViewById(R.id.greeting_load_ad_pb));
    }

    /**
     * Set the OnClickListener for the "Settings" button
     *
     * @param listener the OnClickListener that will be notified when "Settings" button is clicked
     */
    public void setOnBtnClickListener(@Nullable final OnSettingsClickListener listener) {
        this.btnClickListener = listener;
    }

    public void updateProgress(final long p, final long m) {
        // Any pending post is removed before reposting, so at most one update is queued and it
        // reads the latest values. When the view is detached, getHandler returns null and the new
        // values are not even stored.
        Handler handler = getHandler();
        if (handler != null) {
            progress = p;
            max = m;

            handler.removeCallbacks(progressUpdater);
            handler.post(progressUpdater);
        }
    }

    public EventParams.ParamsBuilder getKoalaExtra() {
        EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();

        if (backgroundRes != 0) {
            // This records the background's resource entry name, not its numeric id.
            params.put("extra_greeting_background", getResources().getResourceEntryName(backgroundRes));
        }
        return params;
    }

    private Rect insetsRect = new Rect();
    @Override
    public void setInsets(final Rect insets) {
        // Using the difference keeps the padding set in layout: a bottom inset going from 0 to 48
        // adds 48 px, and a later return to 0 removes the same 48.
        int diff = insets.bottom - insetsRect.bottom;
        insetsRect.set(insets);

        InsetsLayout.LayoutParams layoutParams = (InsetsLayout.LayoutParams) getLayoutParams();
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + diff);
    }
}
