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
     * True off the main thread: work that must not run there in step with the caller is posted
     * to a handler instead.
     */
    public static boolean requiresMainThreadPost() {
        return Looper.myLooper() != Looper.getMainLooper();
    }

    /**
     * The screen's size in pixels (width, height), for pictures decoded to fit it.
     */
    public static Point getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
