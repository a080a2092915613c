/*
 * Owns the lock screen overlay: a TouchInterceptLayout added to the WindowManager as an overlay
 * window, plus the LockerKeyguardView that fills it. The runtime calls start to show it, detach to
 * hide it while keeping its views, attach to fade it out over 360 ms and finish the activity, and
 * reset or stop to remove the views and drop them. While the overlay is shown, two runnables on
 * the main-looper handler dim the screen after dimDelay and repost themselves while any registered
 * view reports it is active. Each touch cancels them until the finger lifts. Screen events from
 * the runtime restart the timers, trigger locking on screen off or power connected, and release
 * the wake lock if it is held.
 */
package com.ixvonix.lib;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeyguardViewController implements ActivityLauncherContainer {
    private static final String TAG = "KeyguardViewController";
    private Context context;
    private Handler handler;
    private LockerKeyguardView overlayManager;
    /**
     * Keyed by each view's class name, so adding a second view of the same class replaces the
     * first. Insertion order is kept for hasActiveView.
     */
    private Map<String, BaseLockerView> views = new LinkedHashMap<>(3);
    private boolean unlocked = false;
    private boolean animating = false;
    private boolean pendingShow = false;
    private boolean dimEnabled = true;
    /**
     * Dimming comes 10 s after the last touch or show. hideDelay is 20 s, which is at least
     * TOUCH_TIMEOUT, so keepAliveRunnable is posted as well.
     */
    private long dimDelay = 10 * 1000L;
    private long hideDelay = 20 * 1000L;
    private boolean held = false;
    private boolean paused = false;
    public static final int TOUCH_TIMEOUT = 10 * 1000;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private LauncherContainer lockRuntime;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager.LayoutParams secondaryParams;
    private TouchInterceptLayout touchLayout;
    private View secondaryView;
    /**
     * One shared controller; the runtime passed on first creation is kept for the life of the
     * process.
     */
    private static KeyguardViewController instance;
    private boolean resumeFlag;

    private KeyguardViewController(LauncherContainer runtime) {
        lockRuntime = runtime;
        context = lockRuntime.getContext();
        handler = new Handler(Looper.getMainLooper());
        initWindow();
    }

    /**
     * Later calls ignore the container argument and return the existing instance.
     */
    public static KeyguardViewController getInstance(LauncherContainer container) {
        if (instance == null) {
            synchronized (KeyguardViewController.class) {
                if (instance == null) {
                    instance = new KeyguardViewController(container);
                }
            }
        }
        return instance;
    }

    private void initWindow() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        // On pre-O devices, refresh (called just below) replaces this type with TYPE_SYSTEM_ALERT,
        // so the type that is kept comes from refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        // refresh sets the window type, system UI flags and height from the current screen
        // metrics; it needs the layoutParams created above.
        refresh();
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; acquireWakeLock
        // holds it for at most 5 s.
        wakeLock = powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "wake_lock"
        );
    }

    /**
     * These params span the full width and the real screen height, let touches outside the window
     * pass through, and never take focus.
     */
    private WindowManager.LayoutParams createParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        params.format = PixelFormat.TRANSPARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = ScreenUtil.getRealScreenHeight(context);
        params.gravity = Gravity.TOP;
        return params;
    }

    /**
     * touchLayout is reused across shows, but secondaryView and its params are cleared, so show
     * and hide then skip the second window.
     */
    private void setupViews() {
        if (touchLayout == null) {
            touchLayout = new TouchInterceptLayout(context);
        }
        secondaryView = null;
        secondaryParams = null;
        touchLayout.setOnDispatchTouchEventListener(new TouchInterceptLayout.TouchListener() {
            @Override
            public void onDispatchTouch(MotionEvent ev) {
                // A touch down cancels both timers. On lift the dim timer restarts, and the
                // keep-alive timer restarts too when hideDelay is at least TOUCH_TIMEOUT (20 s
                // against 10 s by default).
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    scheduleAutoHide(false);
                } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    getHandler().postDelayed(dimRunnable, dimDelay);
                    if (hideDelay >= TOUCH_TIMEOUT) {
                        getHandler().postDelayed(keepAliveRunnable, hideDelay);
                    }
                }
            }
        });

        if (overlayManager == null) {
            // Kept until reset sets it to null, so its state survives a detach.
            overlayManager = new LockerKeyguardView(lockRuntime);
        }
    }

    /**
     * Applies only while touchLayout is attached to a window. A value from 0 to 1 overrides the
     * window brightness, and BRIGHTNESS_OVERRIDE_NONE hands control back to the system level.
     */
    private void applyBrightness(float value) {
        if (touchLayout != null && touchLayout.getParent() != null) {
            layoutParams.screenBrightness = value;
            windowManager.updateViewLayout(touchLayout, layoutParams);
            if (secondaryView != null && secondaryView.getParent() != null) {
                secondaryParams.screenBrightness = value;
                windowManager.updateViewLayout(secondaryView, secondaryParams);
            }
        }
    }

    /**
     * Calls onBackPressed on each view in insertion order and stops at the first that returns
     * true; the timers use the result to postpone dimming.
     */
    private boolean hasActiveView() {
        if (views != null) {
            for (Map.Entry<String, BaseLockerView> entry : views.entrySet()) {
                if (entry.getValue().onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both timers are always cancelled first so they never stack up; when on is true they restart
     * from now.
     */
    private void scheduleAutoHide(boolean on) {
        getHandler().removeCallbacks(dimRunnable);
        getHandler().removeCallbacks(keepAliveRunnable);
        // Without custom brightness support, dimming is done through the window, so it is undone
        // here on every touch or reschedule.
        if (!DeviceCapabilities.isCustomBrightnessSupported()) {
            applyBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
        if (on) {
            getHandler().postDelayed(dimRunnable, dimDelay);
            if (hideDelay >= TOUCH_TIMEOUT) {
                getHandler().postDelayed(keepAliveRunnable, hideDelay);
            }
        }
    }

    private void show() throws Exception {
        setupViews();
        // Locks on the layout so a concurrent hide cannot remove it midway; the parent check makes
        // a second show do nothing.
        synchronized (touchLayout) {
            if (touchLayout.getParent() == null) {
                windowManager.addView(touchLayout, layoutParams);
                if (secondaryView != null) {
                    windowManager.addView(secondaryView, secondaryParams);
                }
                overlayManager.show();
                // Stores the system brightness as a value from 0 to 1 (for example 128 gives about
                // 0.502), so hide can write it back and dimRunnable can compare it with 0.1.
                brightness = ScreenBrightness.getBrightness(context) / 255f;
                scheduleAutoHide(true);
                if (powerManager.isScreenOn()) {
                    setVisible(true);
                }
            }
        }
    }

    /**
     * With reset true, hide also hides the other overlay views, restores alpha after a fade and
     * calls reset. reset calls hide again, which then finds no parent and returns.
     */
    private void hide(boolean reset) {
        if (touchLayout != null) {
            synchronized (touchLayout) {
                if (touchLayout.getParent() != null) {
                    scheduleAutoHide(false);
                    if (DeviceCapabilities.isCustomBrightnessSupported()) {
                        // Writes back the level saved in show or set by setCurrentPage; for
                        // example, 0.5 becomes 127.
                        ScreenBrightness.setBrightness(context, (int) (brightness * 255));
                    }
                    windowManager.removeView(touchLayout);
                    if (secondaryView != null) {
                        windowManager.removeView(secondaryView);
                    }
                    setVisible(false);
                    if (reset) {
                        // Reset state
                        overlayManager.hideOtherViews();
                        if (touchLayout != null) {
                            touchLayout.setAlpha(1);
                        }
                        reset();
                    }

                    System.gc();
                    System.runFinalization();
                    // A second collection runs 2 s later, but only if the runtime is still
                    // UNLOCKED by then.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lockRuntime.getPresenter() == KeyguardRuntime.LockState.UNLOCKED) {
                                System.gc();
                                System.runFinalization();
                            }
                        }
                    }, 2000);
                }
            }
        }
    }

    @Override
    public ViewGroup getContainer() {
        return touchLayout;
    }

    @Override
    public LockerKeyguardView getModel() {
        return overlayManager;
    }

    @Override
    public void addItem(final BaseLockerView container) {
        views.put(container.getClass().getName(), container);
    }

    @Override
    public void removeItem(BaseLockerView container) {
        views.remove(container.getClass().getName());
    }

    @Override
    public Map<String, BaseLockerView> getItems() {
        return views;
    }

    @Override
    public BaseLockerView findItem(String name) {
        return views.get(name);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * After hide, the overlay view's destroyAd is called and both views are dropped, so the next
     * show builds new ones.
     */
    @Override
    public void reset() {
        hide(true);
        if (overlayManager != null) {
            overlayManager.destroyAd();
            overlayManager = null;
        }

        if (touchLayout != null) {
            touchLayout.removeAllViews();
            touchLayout = null;
        }
    }

    /**
     * Screen metrics are read on every call. On KitKat and later the window is immersive full
     * screen, and it is sized to the full screen height only when there is a soft navigation bar.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void refresh() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            if (ScreenMetrics.getInstance(context).hasSoftNavigationBar(context)) {
                layoutParams.height = ScreenMetrics.getScreenHeight(context);
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            // Before KitKat, a navigation bar height of zero means full-screen flags. Otherwise
            // the window is sized to the screen minus the status bar; for example, 1280 - 50 gives
            // 1230 pixels high.
            if (ScreenMetrics.getInstance(context).getNavigationBarHeight() == 0) {
                layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                layoutParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                if (ScreenMetrics.getInstance(context).hasSoftNavigationBar(context)) {
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                }
            } else {
                layoutParams.height = ScreenMetrics.getScreenHeight(context) - ScreenMetrics.getStatusBarHeight(context);
                layoutParams.width = ScreenMetrics.getScreenWidth(context);
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void setLocked(boolean locked) {

    }

    @Override
    public void setHidden(boolean enabled) {
        // Turning dimming back on restarts the dim timer from now. Turning it off leaves any
        // posted timer in place; when that timer fires, it skips dimming because dimEnabled is
        // false.
        if (this.dimEnabled != enabled) {
            this.dimEnabled = enabled;
            if (enabled) {
                getHandler().removeCallbacks(dimRunnable);
                getHandler().postDelayed(dimRunnable, dimDelay);
            }
        }
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void attach(Activity activity) {
        Log.i(TAG, "unlock");
        // This is the unlock path: it fades the overlay out, then finishes the activity.
        animateOutAndFinish(activity);
    }

    @Override
    public void detach(Activity activity) {
        Log.i(TAG, "pauseLock");
        // hide(false) keeps overlayManager and touchLayout, so a later start reuses them.
        hide(false);

        if (activity != null) {
            activity.moveTaskToBack(false);
        }
    }

    @Override
    public void start() {
        Log.i(TAG, "resume lock");
        // Exceptions from show are dropped, so a failed addView leaves the overlay unshown with no
        // error reported.
        try {
            show();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setPageChangeListener(final BatteryStatus event) {
        if (overlayManager != null) {
            overlayManager.handleEvent(event);
        }
    }

    @Override
    public void setDataListener(final ScreenEvent event) {
        if (Intent.ACTION_SCREEN_ON.equals(event.action)) {
            // Screen on restarts the timers only while the runtime is LOCKED.
            if (lockRuntime.getPresenter() == KeyguardRuntime.LockState.LOCKED) {
                scheduleAutoHide(true);
                setVisible(true);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(event.action) || Intent.ACTION_POWER_CONNECTED.equals(event.action)) {
            // If overlay permission has been lost, the whole daemon is stopped, which also resets
            // the runtime, and the overlay view does not get this event.
            if (!NetworkHelper.hasOverlayPermission(context)) {
                LockScheduler.getInstance(context).stopDaemon();
                return;
            }
            setVisible(false);
            getHandler().removeCallbacks(dimRunnable);
            getHandler().removeCallbacks(keepAliveRunnable);
            // Screen off or power connected locks the device if it is not already locked; the
            // runtime's start checks permission and any running fade-out.
            if (lockRuntime.getPresenter() != KeyguardRuntime.LockState.LOCKED) {
                lockRuntime.start();
                AlarmReceiver.alarmActive = false;
            }
            AlarmDismisser.sendDismissBroadcasts(lockRuntime.getContext());
            scheduleAutoHide(true);
            held = false;
            // A wake lock held from an earlier wake-up is released here.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(event.action)) {
        }

        // Every screen event, USER_PRESENT included, is passed to the overlay view unless the
        // permission check returned early.
        if (overlayManager != null) {
            overlayManager.onScreenEvent(event);
        }
    }

    private void animateOutAndFinish(final Activity activity) {
        // Without touchLayout nothing runs, so the activity is not finished either. The animating
        // flag makes the runtime's start ignore calls during the 360 ms fade.
        if (touchLayout != null) {
            ValueAnimator va = ValueAnimator.ofFloat(1, 0);
            va.setDuration(360);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (touchLayout != null) {
                        touchLayout.setAlpha((Float) animation.getAnimatedValue());
                    }
                }
            });
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (activity != null) {
                        activity.finish();
                    }
                    // hide(true) runs after the activity is finished; it removes the windows,
                    // resets the views and sets touchLayout alpha back to 1.
                    hide(true);
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            va.start();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isReady() {
        return unlocked;
    }

    @Override
    public void setCurrentPage(int page) {
        // The page value is treated as a brightness level from 0 to 255; for example, 51 gives
        // 0.2. With custom brightness support it also becomes the level that hide writes back.
        if (DeviceCapabilities.isCustomBrightnessSupported()) {
            brightness = page / 255f;
        }
        applyBrightness(page / 255f);
    }

    @Override
    public void stop() {
        // overlayManager must exist here, so this expects setupViews to have run since the last
        // reset.
        overlayManager.hideOtherViews();
        if (touchLayout != null) {
            touchLayout.setAlpha(1);
        }
        reset();
        System.gc();
        System.runFinalization();
    }

    private void acquireWakeLock() {
        wakeLock.acquire(5000);
    }

    /**
     * Reposts itself every hideDelay only while some view reports it is active; otherwise it
     * stops.
     */
    private Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasActiveView()) {
                getHandler().removeCallbacks(keepAliveRunnable);
                getHandler().postDelayed(keepAliveRunnable, hideDelay);
            }
        }
    };

    /**
     * When no view is active and dimming is enabled without custom brightness support, the window
     * drops to 0.1 brightness. An active view instead delays this by another dimDelay.
     */
    private Runnable dimRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasActiveView()) {
                getHandler().removeCallbacks(dimRunnable);
                getHandler().postDelayed(dimRunnable, dimDelay);
            } else {
                if (dimEnabled && !DeviceCapabilities.isCustomBrightnessSupported()) {
                    if (brightness > 0.1f) {
                        applyBrightness(0.1f);
                    }
                    resumeFlag = pendingShow;
                    setEnabled(false);
                }
            }
        }
    };
    /**
     * System brightness as a value from 0 to 1, saved on show and written back on hide.
     */
    private float brightness;
}
