/*
 * Colours an activity's status bar on Lollipop and later by changing the window flags and then the
 * colour.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Paints the status bar of a page in one colour, as the cleaner pages do while their header
 * colour changes.
 */
public class StatusBarHelper {

    /**
     * The bar can be coloured from Lollipop on; older versions keep their bar.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar would cover the colour, so that flag is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window must draw the system bar backgrounds itself for setStatusBarColor to have any
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Must come after the two flag changes above.
        window.setStatusBarColor(color);
    }
}
