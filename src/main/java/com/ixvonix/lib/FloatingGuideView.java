/*
 * Shows a small overlay window with a guide message and an optional close icon, with at most one
 * shared instance at a time. obtain attaches a builder to the held view, creating the view on the
 * application context if needed. showGuide then fills the text and icon from that builder, adds
 * the view to the WindowManager, plays a scale-in animation and posts an auto-hide check three
 * seconds later. After a show, the next Activity start or a close-system-dialogs broadcast
 * dismisses the view, and each of those listeners unregisters itself after it fires. Taps on the
 * text open the guide activity, taps on the close icon dismiss the view, and both taps are tracked
 * as events.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.launchscreen.setasdefault.huawei.ScrollAppListView;
import com.android.launcher3.launchscreen.setasdefault.huawei.TransparentGuideActivity;
import com.test.launcher.vn.R;

public class FloatingGuideView extends LinearLayout implements View.OnClickListener {

    /**
     * Hides the held guide when the system closes dialogs, then unregisters itself so each
     * registration fires only once.
     */
    static class CloseDialogsReceiver extends BroadcastReceiver {
        private CloseDialogsReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            FloatingGuideView.dismissGuide();
            AppContextHolder3.getApplication().unregisterReceiver(this);
        }
    }

    /**
     * Supplies the message id, icon id and tag. obtain reassigns it on every call, so a reused
     * view shows the latest request.
     */
    private ScrollAppListView.Builder builder;

    /**
     * A window template shared by every instance and chosen once per process in the static block.
     */
    private static WindowManager.LayoutParams LAYOUT_PARAMS;

    /**
     * Holds the single shared view used by obtain, showGuide and dismissGuide. obtain clears it
     * when a builder has no message id.
     */
    private static ValueHolder<FloatingGuideView> INSTANCE_HOLDER = new ValueHolder<>();
    /**
     * A per-instance copy of LAYOUT_PARAMS, so setting gravity and offset here leaves the shared
     * template unchanged.
     */
    private WindowManager.LayoutParams layoutParams;
    private View rootView;
    private WindowManager windowManager;

    private TextView messageText;
    private View dividerView;
    private ImageView closeIcon;

    static {
        // API 26 and later use the application overlay type. API 23–24, or any EMUI, Flyme or MIUI
        // ROM, use the toast type, and every other case uses the phone type. All three are
        // non-focusable and non-touch-modal, so touches outside the window reach the app below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_PARAMS = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.TRANSLUCENT
            );
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
                || RomDetector2.HAS_EMUI
                || RomDetector2.IS_FLYME
                || RomDetector2.HAS_MIUI
                ) {
            LAYOUT_PARAMS = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.TRANSLUCENT
            );
        } else {
            LAYOUT_PARAMS = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.TRANSLUCENT
            );
        }
    }

    /**
     * Posted by showWithAnimation. It calls hide() only while layoutParams carries
     * FLAG_NOT_TOUCHABLE, as isTouchable reports.
     */
    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isTouchable()) {
                hide();
            }
        }
    };


    public FloatingGuideView(Context context) {
        super(context);
        // Uses 20dp on the left, top and bottom and 5dp on the right.
        int padding = SystemUtils.dpToPx(context, 20.0F);
        setPadding(padding, padding, SystemUtils.dpToPx(context, 5.0F), padding);
        // Uses the application context's WindowManager, so the overlay is not bound to any
        // Activity.
        windowManager = (WindowManager) context.getApplicationContext().
                getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(LAYOUT_PARAMS);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END; // right, vertically centered
        // With vertical-center gravity, y offsets the window 100dp from the middle of the screen.
        layoutParams.y = SystemUtils.dpToPx(context, 100.0F);

        // Inflates into this LinearLayout itself, so bindViews can only find the children after
        // this call.
        LayoutInflater.from(context).inflate(R.layout.floating_window_view, this);
        bindViews();
    }

    private void bindViews() {
        rootView = findViewById(R.id.floating_window_view);
        messageText = (TextView) rootView.findViewById(R.id.floating_window_text);
        dividerView = rootView.findViewById(R.id.floating_window_divider);
        closeIcon = (ImageView) rootView.findViewById(R.id.floating_window_close_icon);

        messageText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    /**
     * When extraIntB is 0, it clears the held instance and returns null, and a later showGuide
     * then does nothing. Otherwise it reuses the held view or creates one on the application
     * context, and attaches the builder in either case.
     */
    public static FloatingGuideView obtain(Context context, ScrollAppListView.Builder builder) {
        if (builder.extraIntB == 0) {
            INSTANCE_HOLDER.set(null);
            return null;
        }
        if (INSTANCE_HOLDER.get() != null) {
            FloatingGuideView guideView = INSTANCE_HOLDER.get();
            guideView.builder = builder;
            return guideView;
        } else {
            FloatingGuideView guideView = new FloatingGuideView(context.getApplicationContext());
            guideView.builder = builder;
            INSTANCE_HOLDER.set(guideView);
            return guideView;
        }
    }

    /**
     * Does nothing when no view is held. hide() itself skips a view that is not attached.
     */
    public static void dismissGuide() {
        FloatingGuideView guideView = INSTANCE_HOLDER.get();
        if (guideView != null) {
            guideView.hide();
        }
    }

    /**
     * Each call registers one more lifecycle callback and one more receiver, and each removes
     * itself after its first event.
     */
    public static void showGuide() {
        FloatingGuideView guideView = INSTANCE_HOLDER.get();
        if (guideView != null) {
            guideView.showWithAnimation();

            registerDismissListeners();

            guideView.trackEvent("", "show");
        }
    }

    /**
     * Sets up two one-shot dismiss paths: the first Activity start after the show, and the
     * ACTION_CLOSE_SYSTEM_DIALOGS broadcast that the system sends for keys such as Home or
     * Recents.
     */
    private static void registerDismissListeners() {
        final Application application = AppContextHolder3.getApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // The first started Activity of any kind removes the overlay. The callback
                    // then unregisters, so later starts have no effect.
                    FloatingGuideView.dismissGuide();
                    application.unregisterActivityLifecycleCallbacks(this);
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
            application.registerReceiver(new CloseDialogsReceiver(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * Returns true unless FLAG_NOT_TOUCHABLE is set. The flags built in the static block do not
     * include that flag.
     */
    public boolean isTouchable() {
        return (layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                == 0;
    }

    /**
     * If getDrawable yields null, the close icon and divider are hidden and the text's right
     * padding drops to 8dp, so the text fills the space.
     */
    private void showWithAnimation() {
        Drawable closeIconDrawable = ContextCompat.getDrawable(getContext(), builder.extraIntA);
        if (closeIconDrawable != null) {
            closeIcon.setImageDrawable(closeIconDrawable);
        } else {
            closeIcon.setVisibility(GONE);
            dividerView.setVisibility(GONE);
            messageText.setPadding(messageText.getPaddingLeft(),
                    messageText.getPaddingTop(),
                    SystemUtils.dpToPx(getContext(), 8.0F),
                    messageText.getPaddingBottom());
        }
        // Reads extraIntB as a text resource id. obtain has already turned away the value 0.
        messageText.setText(getResources().getText(builder.extraIntB));
        // Removing the view first lets a repeated show add it again with the current params,
        // instead of adding a view that is already attached.
        if (getParent() != null) {
            try {
                windowManager.removeView(this);
            } catch (Exception ignore) {
            }
        }

        // Any failure to add the view is swallowed, for example a denied overlay permission. The
        // animation and auto-hide steps below still run on a view that is not attached.
        try {
            windowManager.addView(this, layoutParams);
        } catch (Exception ignore) {
        }

        //show animation
        rootView.setScaleX(0.2f);
        rootView.setScaleY(0.2f);
        // Scales rootView from 20% to full size over 200 ms, using a hardware layer during the
        // animation.
        ViewPropertyAnimatorWrapper animatorWrapper = ViewAnimatorCache.getAnimator(rootView);
        animatorWrapper.scaleY2(1.0F);
        animatorWrapper.scaleX2(1.0F);
        animatorWrapper.withLayer2();
        animatorWrapper.setDuration2(200L);
        // The auto-hide runnable is posted right after this, for 3000 ms later.
        // onDetachedFromWindow removes it if the window goes away first.
        animatorWrapper.start2();

        //auto hide
        postDelayed(autoHideRunnable, 3000);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The message text opens the guide activity with the same builder,
        // and the close icon dismisses the shared instance.
        switch (v.getId()) {
            case R.id.floating_window_text:
                TransparentGuideActivity.start(getContext(), builder);
                trackEvent("guide", "click");
                break;

            case R.id.floating_window_close_icon:
                dismissGuide();
                trackEvent("btn_cancel", "click");
                break;
        }
    }

    /**
     * Adds a "from" parameter only when a builder exists and has a non-empty tag. Every event is
     * filed under the same category name.
     */
    private void trackEvent(@NonNull String action, @NonNull String label) {
        final EventParams.ParamsBuilder paramsBuilder = new EventParams.ParamsBuilder();
        if (builder != null && !TextUtils.isEmpty(builder.tag)) {
            paramsBuilder.put("from", builder.tag);
        }

        LauncherTracker.trackEvent(LauncherApplication.getInstance(),
                "LauncherFloatingGuideHuawei",
                action,
                label,
                paramsBuilder
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending auto-hide, so it cannot run against a window that has been removed.
        removeCallbacks(autoHideRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Removes the view only while it is attached. The view stays in INSTANCE_HOLDER, so showGuide
     * can display it again.
     */
    public void hide() {
        if (getParent() != null) {
            try {
                windowManager.removeView(this);
            } catch (Exception ignore) {
            }
        }
    }

}
