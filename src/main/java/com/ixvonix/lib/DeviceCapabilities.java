/*
 * Static checks of the platform: the calling thread's looper, the system display size, the
 * settings-write permission, system properties read by reflection, and the navigation bar's config
 * and visibility flags. Each call reads the state afresh and nothing is cached; the private
 * constructor keeps the class from being instantiated.
 */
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
        // A thread that never prepared a looper has a null myLooper, so it counts as a worker
        // thread here.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The screen's size in pixels (width, height), for pictures decoded to fit it.
     */
    public static Point getScreenSize() {
        // Resources.getSystem gives the system's display metrics rather than those of the calling
        // app's context.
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

    /** A system property (android.os.SystemProperties), null where it can't be read. */
    public static String getProperty(String key) {
        try {
            // The method is static, so invoke takes null as its receiver;
            // ReflectiveOperationException covers a missing class or method, refused access and a
            // call that throws.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Phones (not tablets) get the full-screen set-as-default guide on a home press. */
    public static boolean supportsFullScreenGuide() {
        return !PreferenceHelper.isLargeScreen(Resources.getSystem());
    }

    /** The onboarding opens the default-home settings first where the device has its own page (Huawei). */
    public static boolean shouldUseAltFlow() {
        return DeviceUtils.supportsDefaultHomeSettings();
    }

    /** True where the screen shows a navigation bar of its own. */
    public static boolean hasNavigationBar(Resources res) {
        // getIdentifier returns 0 when the framework has no such resource, which reads as no bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static void hideNavigationBar(android.view.View decorView) {
        // Or-ing into the current flags keeps any other system UI flags set; the sticky immersive
        // flag lets a swipe show the bar for a while without clearing the hide flag.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showNavigationBar(android.view.View decorView) {
        // Clears just these two bits and leaves every other flag as it was.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                & ~(android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }
}
