/*
 * Shows hint views as system overlay windows through WindowManager and removes them again. The
 * three show methods build LayoutParams, either a fixed-height strip at the top or bottom or a
 * full-screen layer, and addViewToWindow then checks the view, the WindowManager and the overlay
 * permission. It adds the view and records it in the shared attachedViews list. The remove methods
 * walk that same list under its lock, so removals must go through this class for the list to match
 * what is on screen. On the strip path the class never removes a view itself: after three seconds,
 * or on touch, it only runs the view's click listener, and removal happens if that listener calls
 * a remove method.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.launcher3.LauncherApplication;
import com.crashlytics.android.Crashlytics;
import com.test.launcher.vn.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HintWindowHelper {
    private static final String TAG = "qr";
    private static final long DISMISS_DELAY_MS = 3000;
    /**
     * Every overlay added by addViewToWindow, held weakly so a hint no longer referenced elsewhere
     * can be collected; the remove methods skip entries whose view is gone. All access is
     * synchronized on the list itself.
     */
    private static final ArrayList<WeakReference<View>> attachedViews = new ArrayList<>();

    /**
     * Removes each still-alive tracked view from the window, then empties the list, including
     * entries whose removal threw or whose view was collected. Returns true if at least one
     * removeView call succeeded, and false when nothing was removed or no WindowManager was
     * available.
     */
    public static boolean removeAllViews(@NonNull Context context) {
        boolean removed = false;
        WindowManager windowManager = getWindowManager(context);
        if (windowManager != null) {
            synchronized (attachedViews) {
                for (WeakReference<View> viewRef : attachedViews) {
                    if (viewRef.get() != null) {
                        try {
                            windowManager.removeView(viewRef.get());
                            removed = true;
                        } catch (Exception ex) {
                            Logger3.logWarning(TAG, "window manager remove view fail");
                        }
                    }
                }
                // Clearing after the loop rather than removing inside it avoids changing the list
                // while iterating over it; a view whose removal failed is forgotten anyway.
                attachedViews.clear();
            }
        }
        return removed;
    }

    /**
     * Removes only views whose tag is a String equal to tag; views with other tags or no tag stay
     * both in the window and in the list.
     */
    public static boolean removeViewsByTag(@NonNull Context context, @NonNull String tag) {
        boolean removed = false;
        WindowManager windowManager = getWindowManager(context);
        if (windowManager != null) {
            synchronized (attachedViews) {
                // Matches are gathered here and removed from attachedViews after the loop, because
                // removing from an ArrayList inside a for-each loop throws
                // ConcurrentModificationException.
                List<WeakReference<View>> removeList = new ArrayList<>();
                for (WeakReference<View> viewRef : attachedViews) {
                    if (viewRef.get() != null && viewRef.get().getTag() != null) {
                        Object vTag = viewRef.get().getTag();
                        if (vTag instanceof String && vTag.equals(tag)) {
                            try {
                                windowManager.removeView(viewRef.get());
                                removed = true;
                                // Only successful removals are dropped from tracking; a view whose
                                // removal threw stays in the list and a later call can try it
                                // again.
                                removeList.add(viewRef);
                            } catch (Exception ex) {
                                Logger3.logWarning(TAG, "window manager remove view fail");
                                Crashlytics.logException(new RuntimeException("window manager remove view fail", ex));
                            }
                        }

                    }
                }

                for (WeakReference<View> ref : removeList) {
                    attachedViews.remove(ref);
                }

            }
        }
        return removed;
    }

    /**
     * Removes the first tracked entry that refers to exactly this view object, compared by
     * identity and not by equals. The entry is dropped and true is returned even when
     * WindowManager.removeView threw, so the view stops being tracked either way; false means the
     * view was not tracked or no WindowManager was available.
     */
    public static boolean removeView(@NonNull Context context, @NonNull View view) {
        WindowManager windowManager = getWindowManager(context);
        if (windowManager != null) {
            synchronized (attachedViews) {
                WeakReference<View> dissmissRef = null;
                for (WeakReference<View> viewRef : attachedViews) {
                    if (viewRef.get() == view) {
                        try {
                            windowManager.removeView(viewRef.get());
                        } catch (Exception ex) {
                            Logger3.logWarning(TAG, "window manager remove view fail");
                            Crashlytics.logException(new RuntimeException("window manager remove view fail", ex));
                        }
                        dissmissRef = viewRef;
                        break;
                    }
                }
                if (dissmissRef != null) {
                    attachedViews.remove(dissmissRef);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Top and bottom hints differ only in gravity; both get the fixed strip height and the
     * auto-dismiss timer.
     */
    public static void showTopHint(@NonNull Context context, @Nullable View view) {
        WindowManager.LayoutParams layoutParams = createHintParams(context, Gravity.TOP | Gravity.START);
        addViewToWindow(context, view, layoutParams, true);
    }

    public static void showBottomHint(@NonNull Context context, @Nullable View view) {
        WindowManager.LayoutParams layoutParams = createHintParams(context, Gravity.BOTTOM | Gravity.START);
        addViewToWindow(context, view, layoutParams, true);
    }

    /**
     * The full-screen hint is added without auto-dismiss, so it stays until one of the remove
     * methods takes it down.
     */
    public static void showFullScreenHint(@NonNull Context context, @Nullable View view) {
        WindowManager.LayoutParams layoutParams = createFullScreenParams(context);
        addViewToWindow(context, view, layoutParams, false);
    }

    /**
     * Builds params for a full-width strip whose height comes from the
     * set_default_instruction_window_height dimension, anchored by gravity at offset 0,0.
     */
    private static WindowManager.LayoutParams createHintParams(@NonNull Context context, int gravity) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.set_default_instruction_window_height);
        // From Android O on, TYPE_APPLICATION_OVERLAY is the window type allowed for app overlays;
        // earlier releases use TYPE_PHONE.
        layoutParams.type = PreferenceHelper.ATLEAST_OREO ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable and not touch-modal, so key input and touches outside the strip reach the
        // window beneath, while FLAG_WATCH_OUTSIDE_TOUCH still reports outside taps to the view.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    private static WindowManager.LayoutParams createFullScreenParams(@NonNull Context context) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        WindowManager windowManager = getWindowManager(context);
        if (windowManager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // Display height plus the navigation bar height from DeviceUtils, so that with
            // FLAG_LAYOUT_NO_LIMITS the layer can reach under the bar; for example, 1920 + 126
            // gives 2046 px. Without a WindowManager the height falls back to MATCH_PARENT.
            layoutParams.height = metrics.heightPixels + DeviceUtils.getNavigationBarHeight(context.getResources());
        } else {
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.type = PreferenceHelper.ATLEAST_OREO ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        return layoutParams;
    }

    /**
     * Gate for addViewToWindow. It returns false for a null view, a null WindowManager, or when
     * NetworkHelper.hasOverlayPermission returns false; nothing is then shown or tracked.
     */
    private static boolean canShowView(@NonNull Context context,
                                       @Nullable View view,
                                       @Nullable WindowManager windowManager) {
        if (view == null) {
            return false;
        }

        if (windowManager == null) {
            return false;
        }

        if (!NetworkHelper.hasOverlayPermission(context)) {
            return false;
        }

        return true;
    }

    /**
     * Adds the view and tracks it. Exceptions from addView or the dismiss setup are logged and
     * reported to Crashlytics rather than thrown, and a view whose addView threw is never tracked.
     */
    private static void addViewToWindow(@NonNull Context context,
                                        @Nullable View view,
                                        @NonNull WindowManager.LayoutParams layoutParams,
                                        boolean autoDismiss) {


        WindowManager windowManager = getWindowManager(context);

        if (!canShowView(context, view, windowManager)) {
            return;
        }

        try {
            // The view is tracked only after addView succeeds, so the remove methods never try to
            // remove a view that was not added.
            windowManager.addView(view, layoutParams);
            synchronized (attachedViews) {
                attachedViews.add(new WeakReference<View>(view));
            }

            if (autoDismiss) {
                // A daemon timer, so a pending dismiss does not keep the process alive.
                final Timer timer = new Timer(true);
                final View target = view;
                // Any touch event cancels the pending timer and triggers the view's click
                // listener; returning false lets the view still handle the touch normally.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        timer.cancel();
                        target.performClick();
                        return false;
                    }
                });

                // After DISMISS_DELAY_MS (3000 ms) the click is posted to the main looper, because
                // view methods must run on the UI thread and a TimerTask runs on the timer's own
                // thread. Cancelling afterwards ends that timer thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        new Handler(LauncherApplication.getInstance().getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                target.performClick();
                            }
                        });
                        timer.cancel();
                    }
                }, DISMISS_DELAY_MS);
            }
        } catch (Exception ex) {
            Logger3.logDebugError(TAG, "Fail to show SetAsDefaultHomeHint", ex);
            Crashlytics.logException(new RuntimeException("Fail to show SetAsDefaultHomeHint", ex));
        }


    }

    @Nullable
    public static WindowManager getWindowManager(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        try {
            return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception ex) {
            Crashlytics.logException(new RuntimeException("Fail to get WindowManager", ex));
        }
        return null;
    }
}
