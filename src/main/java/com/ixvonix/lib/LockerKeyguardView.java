/*
 * Lock-screen page hosted by a LauncherContainer. show inflates the layout once, refreshes the ad
 * slot, attaches the content to the root view and registers the page with the host. hide reverses
 * these steps and drops the content, so the next show inflates everything again. Swipe, tap and
 * double-tap callbacks on the SwipeView decide when unlocking may proceed, and a completed swipe
 * ends in a status animation that stops the host. Screen on and off events refresh the app info,
 * the unlock guide and the status view. The wallpaper is read on a single background thread and
 * applied through the host's handler.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.lockscreen.view.custom.AccelerometerImageView;
import com.android.launcher3.lockscreen.view.custom.SwipeView;
import com.android.launcher3.lockscreen.view.custom.UnLockGuideView;
import com.android.launcher3.themes.ThemeCenterActivity;
import com.facebook.ads.NativeBannerAd;
import com.test.launcher.vn.R;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.lib.mc.activities.MCBatteryActivity;
import com.obtetix.lib.mc.activities.MCBatteryResultActivity;
import com.obtetix.lib.mc.activities.MCBoostActivity;
import com.obtetix.lib.mc.activities.MCBoostResultActivity;
import com.obtetix.lib.mc.activities.MCCleanerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LockerKeyguardView extends BaseLockerView {
    private static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    private ViewGroup contentView;
    private SurfaceView surfaceView;
    private ViewGroup container, unlockMethodContainer;
    private SwipeView swipeView;

    private PowerManager powerManager;
    private AccelerometerImageView wallpaperView;
    private CleanerView statusView;

    private DoubleTapDetector gestureHelperA, gestureHelperB;

    private boolean unlockEnabled = true;
    private ViewGroup adContainer;
    private Object nativeAd;
    private UnLockGuideView unlockGuideView;
    private View themeButton;
    /**
     * A single thread, so wallpaper loads run one after another and off the main thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * True from the start to the end of the status animation that showStatusIn sets up. While it
     * is set, showStatusIn returns early and screen-off does not restart the status.
     */
    private boolean animating = false;
    /**
     * Set for the length of the animation registered by startStatusAnimation, and passed into
     * setProgressRange on each friction update.
     */
    private boolean wallpaperChanging = false;

    /**
     * Cleared on hide and on screen-off. While false, scroll starts and taps proceed only if
     * AlwaysAllow permits the host.
     */
    private boolean canUnlock = false;
    /**
     * Starts from the saved tips-done flag and becomes true after the first swipe that reaches 0,
     * which also saves the flag. While false the guide is initialised hidden and started after
     * each status animation. While true, showUnlockGuide may show it.
     */
    private boolean keyguardSecure = false;

    public LockerKeyguardView(LauncherContainer container) {
        super(container);
        keyguardSecure = LockerPrefs.isUnlockTipsDone();
    }

    @Override
    public void show() {
        // Inflates and wires views only when no content exists. updateAds still runs on every
        // show, even when the page is already attached.
        init();

        updateAds();

        // A view can have only one parent, so an attached page returns here instead of being added
        // a second time.
        if (contentView.getParent() != null) {
            return;
        }

        // Registration happens only when the page is actually attached, which pairs it with the
        // unregister in hide.
        BatteryReceiver.register(getContext());
        getRootView().addView(contentView, getLayoutParams());
        getHost().addItem(this);

        // With the screen off, no status animation is queued here; the screen-on event later calls
        // showStatusIn.
        if (powerManager.isScreenOn()) {
            showStatusIn(50);
        }
    }

    @Override
    public void hide() {
        // These two guards make hide before any show, or a second hide, return without effect.
        if (contentView == null) {
            return;
        }

        if (contentView.getParent() == null) {
            return;
        }

        BatteryReceiver.unregister(getContext());

        // Other pages are hidden, and the swipe listeners detached, only when the host reports
        // UNLOCKED.
        if (getHost().getPresenter() == KeyguardRuntime.LockState.UNLOCKED) {
            hideOtherViews();

            canUnlock = false;
            swipeView.reset();
            swipeView.setSwipeViewListener(null);
            swipeView.setOnTouchListener(null);
            swipeView.setSwipeViewVerticalListener(null);
        }

        getRootView().removeView(contentView);
        getHost().removeItem(this);

        onScreenOffCleanup();

        // The wallpaper bitmap is recycled because the content is dropped below. The next show
        // inflates a new view and loads the wallpaper again.
        if (wallpaperView != null && wallpaperView.getDrawable() instanceof BitmapDrawable) {
            wallpaperView.setOnScrollListener(null);
            Bitmap bitmap = ((BitmapDrawable) (wallpaperView.getDrawable())).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        contentView.removeAllViews();
        contentView.setOnKeyListener(null);
        // With contentView null, the next init inflates and wires a fresh layout, and isShowing
        // reports false.
        contentView = null;
    }

    @Override
    public boolean isShowing() {
        return contentView != null && contentView.getParent() != null;
    }

    /**
     * Hides every registered page except the one keyed by this class's name, working from the last
     * key to the first. The keys are copied into a list first, so the loop does not iterate the
     * live key set while each hide() runs.
     */
    public void hideOtherViews() {
        Map<String, BaseLockerView> views = getHost().getItems();
        Set<String> keys = views.keySet();
        Iterator<String> i = keys.iterator();
        ArrayList<String> alKeys = new ArrayList<>();
        while (i.hasNext()) {
            alKeys.add(i.next());
        }
        int it = alKeys.size();
        for (int n = it - 1; n >= 0; n--) {
            if (LockerKeyguardView.class.getName().equals(alKeys.get(n))) {
                continue;
            }
            BaseLockerView view = views.get(alKeys.get(n));
            if (view != null) {
                view.hide();
            }
        }
    }

    private void init() {
        if (contentView == null) {
            // The power manager fetched here serves every later isScreenOn check.
            powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);

            inflateViews();

            setupListeners();
        }
    }

    private void updateAds() {
        // The slot is looked up again on each call because hide may have replaced contentView.
        adContainer = (ViewGroup) contentView.findViewById(R.id.ad_container);
        // When the loading notifier is idle, only the previous ad is cleared. Otherwise a new load
        // is requested, and its result arrives through adListener.onSuccess.
        if (!LoadingStateNotifier.getInstance().isLoading()) {
            destroyAd();
            return;
        }

        destroyAd();

        adLoader.loadAd();
    }

    @SuppressLint("NewApi")
    private void inflateViews() {
        contentView = (ViewGroup) View.inflate(getContext(),
                com.test.launcher.vn.R.layout.locker_keyguard_view, null);

        surfaceView = new SurfaceView(getContext());
        surfaceView.setAlpha(0);

        container = (ViewGroup) contentView.findViewById(com.test.launcher.vn.R.id.container);

        unlockMethodContainer = (ViewGroup) contentView
                .findViewById(com.test.launcher.vn.R.id.unlock_method_container);

        wallpaperView = (AccelerometerImageView) contentView
                .findViewById(com.test.launcher.vn.R.id.img_wallpaper);
        statusView = CleanerViewFactory.createView(getContext());

        // When the status object is a View, it is inserted full-size at child index 2 of the
        // container, which fixes its stacking among the layout's other children.
        if (statusView instanceof View) {
            RelativeLayout.LayoutParams pa =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            container.addView((View) statusView, 2, pa);
        }

        // Each action starts its screen with FLAG_ACTIVITY_NEW_TASK, logs a lock_screen click
        // event and stops the host last.
        statusView.setCleanerActionListener(new CleanerView.CleanerActionListener() {

            @Override
            public void onCleanClick() {

                Context context = getContext();

                Intent intent;
                // The fallback check comes first, so it wins over a recent boost. In order, the
                // choices are the fallback result screen flagged true, the plain result screen
                // after a recent boost, or else the boost screen.
                if (BoostActivityChooser.needsFallback(context)) {
                    intent = new Intent(MCBoostResultActivity.createIntent(context, true));
                } else if (BoostStats.isRecentlyBoosted(context)) {
                    intent = new Intent(MCBoostResultActivity.createIntent(context));
                } else {
                    intent = new Intent(MCBoostActivity.createIntent(context));
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                LauncherTracker
                        .trackEvent(context, "lock_screen", "btn_boost", "click", null);

                getHost().stop();
            }

            @Override
            public void onStopClick() {
                Context context = getContext();
                Intent intent;

                intent = new Intent(MCCleanerActivity.createIntent(context));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                LauncherTracker
                        .trackEvent(context, "lock_screen", "btn_junk", "click", null);

                getHost().stop();
            }

            @Override
            public void onCleanFinished() {
                Context context = getContext();
                Intent intent;
                // With fallback needed, the battery result screen opens in silence mode; otherwise
                // the battery screen opens.
                if (BoostActivityChooser.needsFallback(context)) {
                    intent = new BaseActivity.IntentBuilder(MCBatteryResultActivity.class)
                            .setSilenceMode(true).build(context, null);
                } else {
                    intent = new Intent(MCBatteryActivity.createIntent(context));
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                LauncherTracker
                        .trackEvent(context, "lock_screen", "btn_battery", "click", null);

                getHost().stop();
            }
        });

        themeButton = contentView.findViewById(com.test.launcher.vn.R.id.iv_locker_theme);
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                Intent intent;
                intent = ThemeCenterActivity.createStoreIntent(context);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                LauncherTracker
                        .trackEvent(context, "lock_screen", "btn_themes", "click", null);

                getHost().stop();
            }
        });

        swipeView = (SwipeView) contentView.findViewById(com.test.launcher.vn.R.id.unlock);
        unlockGuideView = (UnLockGuideView) contentView
                .findViewById(com.test.launcher.vn.R.id.unlock_guide_view);

        // While tips are not done, the guide is set up fully transparent; showStatusIn's animation
        // end later starts it.
        if (!keyguardSecure && unlockEnabled) {
            unlockGuideView.initGuide();
            unlockGuideView.setUnLockTipsViewAlpha(0.0F);
        }

        if (!keyguardSecure) {
            if (unlockEnabled) {
            }
        }

        // contentView is already set at this point, so startStatus reaches onShow. loadWallpaper
        // completes later on other threads.
        startStatus();

        loadWallpaper();
    }

    /**
     * Posted to the host handler, so the container is hidden and horizontal swipe enabled on that
     * thread after the current work. The guide is then shown if its conditions hold.
     */
    private void onWallpaperReady() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                unlockMethodContainer.setVisibility(View.GONE);
                swipeView.setSwipeHorizontalEnable(true);
                showUnlockGuide();
            }
        });
    }

    /**
     * Fills the icon, label and settings button from this app's own package info. A
     * NameNotFoundException is only printed, and nothing is bound. The null check comes after the
     * lookups, so a screen-on event that arrives after hide returns without binding.
     */
    private void bindAppInfo() {
        try {
            Context mContext = getContext();
            final String appName =
                    mContext.getString(mContext.getApplicationInfo().labelRes);
            Drawable icon = mContext.getPackageManager()
                    .getApplicationIcon(mContext.getPackageName());

            if (null == contentView) {
                return;
            }
            ImageView ivIcon = (ImageView) contentView.findViewById(com.test.launcher.vn.R.id.iv_icon);
            final TextView tvAppName = (TextView) contentView
                    .findViewById(com.test.launcher.vn.R.id.tv_app_name);

            tvAppName.setShadowLayer(10, 2, 2, getContext().getResources().getColor(
                    com.test.launcher.vn.R.color.black_40_alpha));

            ivIcon.setImageDrawable(icon);
            tvAppName.setText(appName);

            final ImageView ivSetting = (ImageView) contentView
                    .findViewById(com.test.launcher.vn.R.id.iv_setting);
            ivSetting.setClickable(true);
            // Settings flow: the button opens a popup, the popup opens a confirm dialog, and
            // confirming calls stopDaemon before dismissing the dialog. Cancel only dismisses it.
            final View.OnClickListener stopDaemonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LockScheduler.getInstance(mContext).stopDaemon();
                }
            };
            final View.OnClickListener confirmClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.setTitle(com.test.launcher.vn.R.string.confirm_cancel_wallpaper_title);
                    confirmDialog.setMessageHtml(com.test.launcher.vn.R.string.confirm_cancel_wallpaper_msg);
                    confirmDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopDaemonListener.onClick(v);
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    // On O and later, apps can no longer use TYPE_SYSTEM_ALERT for overlay
                    // windows, so TYPE_APPLICATION_OVERLAY is chosen there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        confirmDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    } else {
                        confirmDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }
                    confirmDialog.show();
                }
            };
            ivSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = new TextView(mContext);
                    tv.setText(com.test.launcher.vn.R.string.lock_screen_toolbar_setting);
                    tv.setAllCaps(true);
                    tv.setTextSize(14);
                    tv.setGravity(Gravity.CENTER);

                    FrameLayout f = new FrameLayout(mContext);
                    // The label box is 77 by 22 dp converted to pixels; at density 2.0 that is 154
                    // by 44 px.
                    FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                            dpToPx(77),
                            dpToPx(22));
                    // The popup is focusable and touchable outside, and has a background set, so a
                    // touch outside dismisses it. A tap on the label dismisses it before the
                    // confirm dialog opens.
                    final PopupWindow popupWindow = new PopupWindow(f,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    f.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            confirmClickListener.onClick(v);
                        }
                    });
                    f.addView(tv, fl);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0x3e000000));
                    popupWindow.setContentView(f);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.showAsDropDown(v);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the system display density and truncates the result: 77 dp at 2.625 is 202.125, giving
     * 202.
     */
    private int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        // Focus is requested so the key listener receives events. A back key-down is consumed so
        // it does not act on the page, while volume keys and all other keys return false.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }

                if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    } else {
                    }
                }
                return false;
            }
        });

        swipeView.setSwipeViewListener(new ScrollCallback() {
            @Override
            public void onScrollStart() {
                // When unlocking is not allowed, swiping is switched off at the start. The touch
                // listener turns it back on 300 ms after the finger lifts, so the next gesture is
                // checked again.
                if (!canUnlock && !AlwaysAllow.isAllowed(getHost())) {
                    swipeView.setSwipeEnabled(false);
                    return;
                }

                if (keyguardSecure) {
                    if (unlockEnabled && unlockGuideView != null) {
                        unlockGuideView.setUnLockArrowStableVisibility(View.VISIBLE);
                    }
                }
                hideUnlockGuide();
                statusView.onHide();
            }

            @Override
            public void onScrollPosition(int friction) {
            }

            @Override
            public void onScrollTo(int to, int friction) {
                statusView.setStartingDateTransAnimation(true);

                // A scroll that reaches 0 counts as a finished unlock. It starts the status
                // animation whose end stops the host, and saves tips-done permanently. Any other
                // target only changes the status mode, and only while the screen is on.
                if (to == 0) {
                    startStatusAnimation();

                    keyguardSecure = true;
                    LockerPrefs.setUnlockTipsDone();
                } else {
                    if (powerManager.isScreenOn())
                        statusView.setMode(friction);
                }
            }

            @Override
            public void onScrollEnd() {
                statusView.setStartingDateTransAnimation(false);

                if (unlockGuideView != null) {
                    unlockGuideView.setUnLockArrowStableVisibility(View.GONE);
                }

                showUnlockGuide();
            }

            @Override
            public void onScrollCancel() {
                statusView.setStartingDateTransAnimation(false);
                if (unlockGuideView != null) {
                    unlockGuideView.setUnLockArrowStableVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollFriction(float friction) {
                // Positive friction is clamped to 0. Progress is 1 - 2|f| held in [0,1]: -0.2
                // gives 0.6, -0.5 or lower gives 0, and any positive input gives 1.
                if (friction > 0) {
                    friction = 0;
                }

                float progress = Math.max(0, Math.min(1, 1 - 2 * (Math.abs(friction))));
                statusView.setProgressRange(friction, progress, wallpaperChanging);
            }
        });

        swipeView.setSwipeViewVerticalListener(new StateListener() {
            @Override
            public void onStateChanged(boolean up, int friction, boolean down) {
            }

            @Override
            public void onSwipe(boolean up, boolean down, float distance, boolean isActionUp) {
            }

            @Override
            public boolean isActive() {
                return false;
            }
        });

        // Both detectors call onUnlockStart on a double tap, but only gestureHelperA receives
        // touch events in this class.
        gestureHelperA = new DoubleTapDetector(getContext(),
                new TapGestureDetector.GestureListener() {
                    @Override
                    public void onGesture(PointF point) {
                        onUnlockStart();
                    }
                }
        );

        gestureHelperA.setSingleTapListener(new TapGestureDetector.GestureListener() {
            @Override
            public void onGesture(PointF point) {
            }
        });

        gestureHelperA.setTapListener(new TapGestureDetector.GestureListener() {
            @Override
            public void onGesture(PointF point) {
                try {
                    // A tap is ignored while the swipe view is moving or when unlocking is not
                    // allowed. Otherwise it plays haptic feedback that ignores the global and view
                    // settings, then the tap animation. Any exception is swallowed.
                    if (swipeView.isDragging() || swipeView.isAnimating() || swipeView.isSettling()) {
                        return;
                    }

                    if (!canUnlock && !AlwaysAllow.isAllowed(getHost())) {
                        return;
                    }

                    swipeView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                                    | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                    swipeView.animateTap();
                } catch (Exception ignored) {
                }
            }
        });

        gestureHelperB = new DoubleTapDetector(getContext(),
                new TapGestureDetector.GestureListener() {
                    @Override
                    public void onGesture(PointF point) {
                        onUnlockStart();
                    }
                }
        );

        // Always returns false so the SwipeView still handles its own touches. Events reach the
        // detector only while the view is neither dragging nor animating.
        swipeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (!swipeView.isSwipeEnabled()) {
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeView.setSwipeEnabled(true);
                            }
                        }, 300);
                    }
                }

                if (swipeView.isDragging() || swipeView.isAnimating()) {
                    return false;
                }

                gestureHelperA.onTouchEvent(event);

                return false;
            }
        });
    }

    /**
     * Reads the saved wallpaper off the main thread. When none is found, the read is repeated on
     * the handler, which falls back to the bundled images/wallpaper_origin.jpg. If decoding fails,
     * the image is set to null. This path never calls setWallpaper. A found bitmap is wrapped in
     * two drawables over the same bitmap: the first is shown directly, and the second goes through
     * setWallpaper, which shows it again and then binds the app info and readies unlocking.
     */
    private void loadWallpaper() {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = LockerPrefs.loadWallpaper(LauncherApplication.getInstance());

                if (bitmap == null) {
                    getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            Bitmap bitmap = LockerPrefs.loadWallpaper(LauncherApplication.getInstance());

                            if (bitmap == null) {
                                try {
                                    bitmap = BitmapFactory.decodeStream(getContext()
                                            .getAssets().open("images/wallpaper_origin.jpg"));
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }

                            wallpaperView.setImageBitmap(bitmap);
                        }
                    });
                } else {
                    final Drawable drawable = new BitmapDrawable(
                            getContext()
                                    .getResources(), bitmap);
                    if (drawable != null) {
                        getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                wallpaperView.setImageDrawable(drawable);
                            }
                        });
                    }

                    final Drawable drawable2 = new BitmapDrawable(
                            getContext()
                                    .getResources(), bitmap);

                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            setWallpaper(drawable2);
                        }
                    });
                }
            }
        });
    }

    /**
     * With a null drawable or no view, the image step is skipped, but app info binding and unlock
     * readiness still run.
     */
    public void setWallpaper(Drawable wallpaper) {
        if (wallpaperView != null && wallpaper != null) {
            wallpaperView.setImageDrawable(wallpaper);
            resetWallpaperScroll();
        }

        bindAppInfo();
        onWallpaperReady();
    }

    public void handleEvent(BatteryStatus battery) {
        statusView.setOnCompleteListener(battery);
    }

    /**
     * Screen on: the page rebinds its info, readies unlocking, queues the status animation after
     * 50 ms, then shows the guide and resumes the status. Screen off: unlocking is revoked, other
     * pages are hidden, the status is reset, and it is restarted unless an animation is running.
     */
    public void onScreenEvent(ScreenEvent event) {
        if (Intent.ACTION_SCREEN_ON.equals(event.action)) {
            bindAppInfo();
            onWallpaperReady();
            showStatusIn(50);

            onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(event.action)) {
            canUnlock = false;
            hideOtherViews();
            onScreenOffCleanup();
            if (!animating) {
                startStatus();
            }
        }
    }

    public void resetWallpaperScroll() {
        // Sets the horizontal scroll to 0 and the vertical scroll to the view's Y position,
        // truncated to an int.
        wallpaperView.scrollTo(0, (int) (wallpaperView.getY()));
    }

    private void startStatusAnimation() {
        // On end, wallpaperChanging is cleared and the host is stopped, so a completed swipe
        // closes the page once this animation finishes.
        statusView.addAnimationListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                wallpaperChanging = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                wallpaperChanging = false;

                getHost().stop();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void onScreenOn() {
        try {
            showUnlockGuide();
            if (statusView != null) {
                statusView.onResume();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onScreenOffCleanup() {
        hideUnlockGuide();
        statusView.onStart();
    }

    private void showUnlockGuide() {
        // Shown only when tips are done, unlock is enabled, no ad is marked visible and the guide
        // view exists.
        if (keyguardSecure && unlockEnabled
                && !adVisible && unlockGuideView != null) {
            unlockGuideView.showGuide();
        }
    }

    private void hideUnlockGuide() {
        if (unlockGuideView != null) {
            unlockGuideView.hideGuide();
        }
    }

    private void showStatusIn(int delay) {
        // Skipped while the page is detached or already animating. The guide is made transparent
        // first, and after the animation it is started only if tips are not done yet.
        if (!isShowing() || animating) {
            return;
        }

        if (unlockGuideView != null) {
            unlockGuideView.setUnLockTipsViewAlpha(0.0F);
        }
        statusView.setAnimationListener(delay, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (!keyguardSecure && unlockGuideView != null) {
                    unlockGuideView.startGuide();
                }
            }
        });
    }

    private void startStatus() {
        // Guards against calls after hide has dropped the content.
        if (contentView == null) {
            return;
        }
        statusView.onShow();
    }

    @Override
    public boolean handle(ObserverChain chain, Bundle args) {
        if (args != null) {
            KeyguardRuntime.ObserveType type =
                    (KeyguardRuntime.ObserveType) args.getSerializable("extra_observe_type");
            if (type != null) {
                switch (type) {
                    case POWER_KEY_LONG_CLICK:
                        return true;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * A successful load is displayed and a failure is ignored. A click always stops the host,
     * while an open stops it only for a NativeBannerAd.
     */
    private LockScreenBannerAdLoader.LockerAdCallback adListener = new LockScreenBannerAdLoader.LockerAdCallback() {
        @Override
        public void onSuccess(Object ad) {
            showAd(ad);
        }

        @Override
        public void onFail(@NonNull Throwable t) {
        }

        @Override
        public void onAdClicked() {
            getHost().stop();
        }

        @Override
        public void onAdOpened() {
            if (nativeAd instanceof NativeBannerAd) {
                getHost().stop();
            }
        }
    };
    /**
     * Field initializers run in textual order, so adListener is already set when the loader is
     * built here.
     */
    private LockScreenBannerAdLoader adLoader = new LockScreenBannerAdLoader(adListener);
    private boolean adVisible = false;

    /**
     * Inflates the layout that matches the ad's type, fills it, swaps it into the slot and
     * remembers the ad. Any other type is ignored and leaves nativeAd unchanged.
     */
    private void showAd(Object ad) {
        if (getContext() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (ad instanceof NativeAppInstallAd) {
            View mAdView =
                    inflater.inflate(com.test.launcher.vn.R.layout.locker_banner_native_install_ad_view, null);
            AdLoader.populateAdView((NativeAppInstallAd) ad,
                    (NativeAppInstallAdView) mAdView, true);

            showAdView(mAdView);

            nativeAd = ad;
        } else if (ad instanceof NativeContentAd) {
            View mAdView =
                    inflater.inflate(com.test.launcher.vn.R.layout.locker_banner_native_content_ad_view, null);
            AdLoader.populateAdView((NativeContentAd) ad,
                    (NativeContentAdView) mAdView, true);

            showAdView(mAdView);

            nativeAd = ad;
        } else if (ad instanceof NativeBannerAd) {
            FrameLayout mAdView = (FrameLayout) inflater
                    .inflate(com.test.launcher.vn.R.layout.layout_folder_banner_fb_native_ad_view, null);
            AdLoader.populateAdView((NativeBannerAd) ad, mAdView, true);

            showAdView(mAdView);

            nativeAd = ad;
        }
    }

    private void showAdView(View mAdView) {
        // Removing earlier children keeps one ad in the slot. If the layout has no ad container,
        // nothing is shown.
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(mAdView);
        }
    }

    public void destroyAd() {
        // destroy is called for the two install and content ad types, but the reference is cleared
        // for any stored ad.
        if (nativeAd != null) {
            if (nativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) nativeAd).destroy();
            } else if (nativeAd instanceof NativeContentAd) {
                ((NativeContentAd) nativeAd).destroy();
            }
            nativeAd = null;
        }
    }

    private void onUnlockStart() {
    }
}
