package com.ixvonix.lib;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.os.Build;
import android.provider.Settings;
import com.android.launcher3.LauncherApplication;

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

    /**
     * True where the app may change the system brightness (WRITE_SETTINGS granted; always below
     * Android M).
     */
    public static boolean isCustomBrightnessSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Settings.System.canWrite(LauncherApplication.getInstance());
    }

    /** Phones (not tablets) get the full-screen set-as-default guide on a home press. */
    public static boolean supportsFullScreenGuide() {
        return !PreferenceHelper.isLargeScreen(Resources.getSystem());
    }
}
