// Stand-in for MPAndroidChart's Utils (not served by any registry here): dp conversion and drawing a
// drawable centred on a point.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class Utils {

    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        // This stub reads the system density directly; MPAndroidChart uses metrics from Utils.init
        // and returns dp unchanged before init.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Draws the drawable with the given size, centred on (x, y). */
    public static void drawImage(Canvas canvas, Drawable drawable, int x, int y, int width, int height) {
        int left = x - width / 2;
        int top = y - height / 2;
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(canvas);
    }
}
