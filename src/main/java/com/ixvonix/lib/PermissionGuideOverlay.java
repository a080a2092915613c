/*
 * Shows a full-screen TYPE_PHONE overlay window with an icon and name text, a finger image and
 * animated ripple views, and removes the window when the user touches it. showGuide inflates the
 * layout, fills the icon and text from ChooserState values and inserts RIPPLE_COUNT ripple views
 * whose animations start at staggered delays. It then adds the window through WindowManager and
 * stores the view in guideViewRef only after that succeeds. hideGuide removes the window held by
 * that reference and clears the reference, so the two calls must pair on the same instance. If the
 * window service or addView fails, the call ends silently.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Timer;

/**
 * Show a guiding overlay at the bottom-left of screen, hide it when users touched it.
 */
public class PermissionGuideOverlay {

  private static final boolean SHOW_RIPPLE = false;
  private static final long RIPPLE_INTERVAL_MS = 10L;
  /**
   * Number of ripple views added per showGuide call.
   */
  private static final int RIPPLE_COUNT = 4;

  @NonNull private static final Object lock = new Object();

  @Nullable private Timer timer = null;
  /**
   * Set only after addView succeeds; hideGuide reads the reference and clears it.
   */
  @Nullable private WeakReference<View> guideViewRef = null;

  /**
   * The constructor is package-private, so instances are created only within com.ixvonix.lib.
   */
  PermissionGuideOverlay() {}

  @Nullable
  private View createRippleView(@Nullable Context context) {
    if (context == null) {
      return null;
    } else {
      View v = new View(context);
      v.setBackgroundResource(R.drawable.nc_bg_guide_grand_permission_ripple);
      return v;
    }
  }

  @Nullable
  private RelativeLayout.LayoutParams createRippleParams(@Nullable Context context) {
    if (context == null) {
      return null;
    } else {
      Resources r = context.getResources();
      int initSize = r.getDimensionPixelSize(R.dimen.nc_guide_grand_permission_ripple_init_size);
      RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(initSize, initSize);
      params.width = initSize;
      params.height = initSize;
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
      params.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
      params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
      params.rightMargin = r.getDimensionPixelSize(R.dimen.nc_guide_grand_permission_ripple_margin_right);
      return params;
    }
  }

  /**
   * Inserts RIPPLE_COUNT ripples at index, or appends them when index is negative. Each insert at
   * the same index pushes earlier ones right, so the ripples end up in reverse creation order just
   * before the child that held that index. Ripple i starts animating after (i + 1) * intervalMS;
   * an interval of 250 gives delays of 250, 500, 750 and 1000 ms.
   */
  private void addRippleViews(
    @Nullable final Context context, int index,
    @Nullable ViewGroup containerView, long intervalMS) {
    if (context == null || containerView == null) {
      return;
    }

    for (int i = 0; i < RIPPLE_COUNT; ++i) {
      final View rippleView = createRippleView(context);
      RelativeLayout.LayoutParams params = createRippleParams(context);

      if (rippleView != null && params != null) {
        if (index >= 0) {
          containerView.addView(rippleView, index, params);
        } else {
          containerView.addView(rippleView, params);
        }
        // Posted on the context's main looper, so animations start on the UI thread whatever
        // thread the caller is on.
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
          @Override public void run() {
            Animation animation = AnimationUtils.loadAnimation(context,
              R.anim.nc_guide_grand_permission_ripple_anim);
            rippleView.startAnimation(animation);
          }
        }, (i + 1) * intervalMS);
      }
    }
  }

  private static int getScreenHeight(@Nullable Context context) {
    if (context == null) {
      return 0;
    } else {
      Resources r = context.getResources();
      DisplayMetrics dm = r.getDisplayMetrics();
      return dm.heightPixels;
    }
  }

  /**
   * Reads the platform's status_bar_height dimension; if that resource is missing,
   * getDimensionPixelSize throws and the method returns 0.
   */
  private int getStatusBarHeight(@Nullable Context context) {
    if (context == null) {
      return 0;
    } else {
      try {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
          "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
      } catch (Exception ignored) {
        return 0;
      }
    }
  }

  @NonNull
  private WindowManager.LayoutParams createWindowParams(
    @NonNull Context context, int gravity) {
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();

    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    params.type = WindowManager.LayoutParams.TYPE_PHONE;

    /**
     * Not focusable and not touch-modal, so touches outside the window pass through;
     * outside touches are still reported.
     */
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
      | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
      | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

    params.format = PixelFormat.RGBA_8888;
    params.gravity = gravity;

    return params;
  }

  void showGuide(@Nullable final Context context) {
    if (context == null) {
      return;
    }

    WindowManager wm;
    try {
      wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    } catch (Exception ignored) {
      return;
    }

    if (wm == null) {
      return;
    }

    LayoutInflater inflater = LayoutInflater.from(context);
    final View contentView = inflater.inflate(
      R.layout.nc_window_grand_permission, null, false);

    if (contentView == null) {
      return;
    }

    /**
     * set app name and icon
     */
    ImageView appIconImg = (ImageView) contentView.findViewById(
      R.id.nc_guide_grand_permission_app_icon);
    if (appIconImg != null) {
      appIconImg.setImageResource(ChooserState.getBackgroundResId());
    }

    TextView appNameTxt = (TextView) contentView.findViewById(
      R.id.nc_guide_grand_permission_app_name);
    if (appNameTxt != null) {
      appNameTxt.setText(ChooserState.getColorResId());
    }

    /**
     * create ripple views.
     */
    RelativeLayout containerView = (RelativeLayout) contentView.findViewById(
      R.id.nc_guide_grand_permission_content_container);
    if (containerView != null) {
      View fingerView = containerView.findViewById(
        R.id.nc_guide_grand_permission_finger);
      Resources r = context.getResources();
      // Integer division of the two resources, for example 1000 / 4 = 250 ms between ripple
      // starts; a gap factor of zero throws ArithmeticException.
      int interval = r.getInteger(R.integer.nc_ripple_anim_duration)
        / r.getInteger(R.integer.nc_ripple_anim_gap_factor);

      // ripples are inserted just before the last child carrying the finger's id
      int fingerIndex = -1;
      // If no finger view is found, the index stays -1 and the ripples are appended last, drawing
      // on top.
      if (fingerView != null) {
        for (int i = containerView.getChildCount() - 1; i >= 0; i--) {
          View child = containerView.getChildAt(i);
          if (child != null && child.getId() == fingerView.getId()) {
            // Inserting at i - 1 places the ripples ahead of the child just before the finger, so
            // both that child and the finger draw over them; a finger at index 0 gives -1, and the
            // ripples are then appended.
            fingerIndex = i - 1;
            break;
          }
        }
      }
      addRippleViews(context, fingerIndex, containerView, interval);
    }

    WindowManager.LayoutParams params =
      createWindowParams(context, Gravity.START | Gravity.TOP);

    int screenHeight = getScreenHeight(context);
    int statusBarHeight = getStatusBarHeight(context);
    // The window is offset from the top by the screen height less the status bar, for example 1920
    // - 63 = 1857 px; each helper returns 0 when it fails.
    params.y = screenHeight - statusBarHeight;

    contentView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        // Any touch event reaching the content view, whatever its action, hides the overlay;
        // returning false leaves the event unconsumed.
        cancelRipple();
        stopRipple();
        hideGuide(context);
        return false;
      }
    });

    try {
      // An exception from addView skips storing the reference, so hideGuide never tries to remove
      // a window that was never added.
      wm.addView(contentView, params);
      guideViewRef = new WeakReference<>(contentView);

      stopRipple();
      startRipple();
    } catch (Exception ignored) {
      // the overlay window may not be allowed
    }
  }

  void hideGuide(@Nullable Context context) {
    View contentView = guideViewRef == null ? null : guideViewRef.get();
    if (context == null || contentView == null) {
      return;
    }

    // Cleared before removal is attempted, so a later call will not retry this view even if
    // removeView fails.
    guideViewRef = null;

    WindowManager wm;
    try {
      wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    } catch (Exception ignored) {
      return;
    }

    if (wm == null) {
      return;
    }

    try {
      wm.removeView(contentView);
      // If removeView throws, these two lines are skipped and the listeners stay attached.
      contentView.setOnTouchListener(null);
      contentView.setOnClickListener(null);
    } catch (Exception ignored) {
    }
  }

  @Nullable
  private Timer getTimer() {
    return null;
  }

  private void startRipple() {
  }

  private void stopRipple() {
  }

  private void cancelRipple() {
  }
}
