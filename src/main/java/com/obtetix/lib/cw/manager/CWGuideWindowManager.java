/*
 * Shows one guide window at a time, over a page or over other apps. The host first registers show
 * criteria and a callback for each window type. createLogWindow checks that no window is shown and
 * that the criteria allow it, then inflates the layout, sets the type's texts and adds the view to
 * the window manager. Its buttons call the type's callback, report and dismiss. shownWindow is the
 * state they all share; dismiss clears it, and so does the view's detaching.
 */
package com.obtetix.lib.cw.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixvonix.lib.SystemUtils;
import com.obtetix.lib.cw.report.Tracker;
import com.test.launcher.vn.R;

/**
 * The cleaner's guide windows: a small window over the screen that offers a cleaner tool. Each
 * window type has the host's show criteria and callback; a window shows only when its criteria
 * allow it, one at a time.
 */
public class CWGuideWindowManager {
    /**
     * Types are keys into both arrays and the "type" value of each report; any type other than the
     * first two gets the clean texts.
     */
    public static final int TYPE_UNINSTALL_APP = 12;
    public static final int TYPE_BATTERY_LOW = 14;
    public static final int TYPE_CLEAN = 15;

    private static final CWGuideWindowManager instance = new CWGuideWindowManager();

    /**
     * The host's side of a window: its buttons and its closing.
     */
    public interface CWGuideWindowCallback {
        void onWindowDismiss();

        void onButtonClick(View view);
    }

    /**
     * Whether a window of the type may show now.
     */
    public interface CWGuideWindowShowCriteria {
        boolean showCWGuideWindow();
    }

    /**
     * One entry per type; registering again for a type replaces the earlier one.
     */
    private final SparseArray<CWGuideWindowCallback> callbacks = new SparseArray<>();
    private final SparseArray<CWGuideWindowShowCriteria> criteria = new SparseArray<>();
    /**
     * Non-null while a window is added, which blocks any other from showing.
     */
    @Nullable
    private View shownWindow;

    public static CWGuideWindowManager getInstance() {
        return instance;
    }

    public void registerCWGuideWindowCallback(CWGuideWindowCallback callback, int type) {
        callbacks.put(type, callback);
    }

    public void setCWGuideWindowCriteria(CWGuideWindowShowCriteria showCriteria, int type) {
        criteria.put(type, showCriteria);
    }

    /**
     * Shows the window of the type. From a page it is the page's own window; elsewhere it needs
     * the permission to draw over other apps.
     */
    public void createLogWindow(Context context, final int type) {
        CWGuideWindowShowCriteria showCriteria = criteria.get(type);
        // A type without criteria never shows, and the criteria are not asked while a window is
        // already up.
        if (shownWindow != null || showCriteria == null || !showCriteria.showCWGuideWindow()) {
            return;
        }
        boolean overPage = context instanceof Activity;
        if (!overPage && !SystemUtils.canDrawOverlays(context)) {
            return;
        }
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final View window = LayoutInflater.from(context).inflate(R.layout.cw_guide_window, null);
        TextView title = (TextView) window.findViewById(R.id.cw_title);
        TextView message = (TextView) window.findViewById(R.id.cw_message);
        Button tryButton = (Button) window.findViewById(R.id.tryBtn);
        if (type == TYPE_UNINSTALL_APP) {
            title.setText(R.string.cw_uninstall_title);
            message.setText(R.string.cw_uninstall_message);
            tryButton.setText(R.string.cw_uninstall_button);
        } else if (type == TYPE_BATTERY_LOW) {
            title.setText(R.string.cw_battery_low_title);
            message.setText(R.string.cw_battery_low_message);
            tryButton.setText(R.string.cw_battery_low_button);
        } else {
            title.setText(R.string.cw_clean_title);
            message.setText(R.string.cw_clean_message);
            tryButton.setText(R.string.cw_clean_button);
        }

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is looked up at click time, so one registered after the window
                // showed still gets the click.
                CWGuideWindowCallback callback = callbacks.get(type);
                if (callback != null) {
                    callback.onButtonClick(view);
                }
                // Order per button click: host callback, "click" report, then dismiss, which also
                // calls onWindowDismiss.
                report("click", type);
                dismiss(windowManager, type);
            }
        };
        tryButton.setOnClickListener(buttonListener);
        window.findViewById(R.id.gotoSettingIV_container).setOnClickListener(buttonListener);
        window.findViewById(R.id.closeIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(windowManager, type);
            }
        });

        int windowType;
        // Pages use TYPE_APPLICATION; from Android O an app's window over other apps must be
        // TYPE_APPLICATION_OVERLAY, before that TYPE_PHONE.
        if (overPage) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Full width and content height; FLAG_NOT_TOUCH_MODAL lets touches outside the window
        // reach the windows behind it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        // If the view is removed by anything but dismiss, this clears shownWindow so later windows
        // are not blocked forever.
        window.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // The identity check keeps a newer window's reference from being cleared by an
                // older one's detach.
                if (shownWindow == view) {
                    shownWindow = null;
                }
            }
        });
        windowManager.addView(window, params);
        // Set only after addView returns, so a failed add leaves no window marked as shown.
        shownWindow = window;
        report("show", type);
    }

    private void dismiss(WindowManager windowManager, int type) {
        View window = shownWindow;
        if (window == null) {
            return;
        }
        // Cleared before removeView so the detach listener finds nothing to clear, and a second
        // tap returns at the check above, so onWindowDismiss runs at most once per window.
        shownWindow = null;
        windowManager.removeView(window);
        CWGuideWindowCallback callback = callbacks.get(type);
        if (callback != null) {
            callback.onWindowDismiss();
        }
    }

    private static void report(String action, int type) {
        // Every report carries the window type under "type"; Tracker drops it while no hook is
        // set.
        Bundle params = new Bundle();
        params.putInt("type", type);
        Tracker.getInstance().report(action, params);
    }
}
