/*
 * Shows and removes a full-screen overlay window that holds an IncomingCallView for an incoming
 * call. showCallWindow chooses a theme for the number, adds the view through a cached
 * WindowManager and logs an analytics event. dismissCallWindow removes the view stored in the
 * static callView. Both static fields are shared across calls, so only the view added most
 * recently can be dismissed.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class InCallWindow {

    private static WindowManager windowManager;
    private static View callView;


    public static void showCallWindow(Context context, String number) {
        if (context == null) {
            return;
        }

        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        wl.x = 0;
        wl.y = 0;
        // Android O and later accept only TYPE_APPLICATION_OVERLAY for app overlays; earlier
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wl.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wl.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The window takes no focus and lets outside touches pass through, while keeping the
        // screen on and appearing over the lock screen.
        wl.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

        wl.format = PixelFormat.RGBA_8888;
        wl.gravity = Gravity.TOP | Gravity.LEFT;
        wl.width = width;
        wl.height = height;

        WindowManager windowManager = getWindowManager(context);

        ThemeAsset callAsset = new ThemeAsset();
        callAsset.setName(number);
        callAsset.setPath(context.getString(R.string.call_flash_unknown_number));
        IncomingCallView callView;

        // Spaces are stripped before the lookup, so "12 34" matches a saved key "1234"; an empty
        // or null number skips the lookup.
        String num = TextUtils.isEmpty(number) ? "" : number.replace(" ", "");
        String themeId;
        // A theme saved for this number takes priority; when there is none, or reading it throws,
        // the globally applied theme is used.
        if (!TextUtils.isEmpty(num)
                && ThemeManager.getInstance().loadUserSelectedThemes().has(num)) {
            try {
                themeId = ThemeManager.getInstance().loadUserSelectedThemes().getString(num);
            } catch (Exception e) {
                themeId = ThemeManager.getInstance().getAppliedTheme();
            }
        } else {
            themeId = ThemeManager.getInstance().getAppliedTheme();
        }

        callView = new IncomingCallView(context, IncomingCallView.CallMode.CALL_IN,
                callAsset, themeId);

        try {
            // A freshly built view has no window token, so this adds it. Adding can throw, for
            // example without overlay permission, and the failure is only logged.
            if (callView.getWindowToken() == null) {
                InCallWindow.callView = callView;
                windowManager.addView(callView, wl);
            }
        } catch (Exception e) {
            InCallLog.error("error" + e);
        }

        Bundle bundle = new Bundle();
        bundle.putString("theme_id", themeId);

        // The event is sent even when addView failed.
        AnalyticsTracker.getInstance().trackEvent(context, "InCallScreen", "", "show", bundle);
    }

    public static void dismissCallWindow(Context context) {
        if (context == null || callView == null) {
            return;
        }
        // Removal errors are swallowed and the reference is cleared either way, so a second
        // dismiss returns early.
        try {
            getWindowManager(context).removeView(callView);
        } catch (Exception ignored) {

        }
        callView = null;
    }

    /**
     * Caches the first WindowManager obtained and reuses it for every later context.
     */
    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }
}
