// Stand-in for Google Mobile Ads' AdSize (not served by any registry here): the banner sizes the
// code asks for, in dp; a width of -1 means the full width and a height of -2 a height chosen by
// the screen.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A height chosen by the screen is taken as 50 dp.
     */
    public int getHeightInPixels(Context context) {
        // The real SDK gives a smart banner 32, 50 or 90 dp by screen height; this stub always
        // uses 50.
        return Math.round((height > 0 ? height : 50) * context.getResources().getDisplayMetrics().density);
    }
}
