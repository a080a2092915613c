package com.ixvonix.lib;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen measures.
 */
public class ScreenUtil {
    /** Full height of the display in pixels, including the system bars. */
    public static int getRealScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }
}
