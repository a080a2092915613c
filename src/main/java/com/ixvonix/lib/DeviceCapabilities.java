package com.ixvonix.lib;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Looper;
import android.util.DisplayMetrics;

/**
 * What the device and the calling thread allow.
 */
public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /**
     * True on the main thread, where slow work is to be posted to a worker thread instead.
     */
    public static boolean requiresMainThreadPost() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The screen's size in pixels (width, height), for pictures decoded to fit it.
     */
    public static Point getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
