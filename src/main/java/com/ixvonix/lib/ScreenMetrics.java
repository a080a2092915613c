/*
 * Measures the screen once per process and caches the results in a lazily created singleton:
 * orientation, status bar height, the smaller screen side in dp, and navigation bar size. Bar
 * sizes come from the platform's own dimension resources, looked up by name and capped by a
 * default. The emulator's qemu.hw.mainkeys property, read once by reflection, can override whether
 * a soft navigation bar is assumed. The fields are final, so they keep the configuration from
 * first use even after a rotation.
 */
package com.ixvonix.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenMetrics {

    /**
     * Stays null when the reflective read fails or the API level is below KitKat. In that case
     * hasSoftNavigationBar relies on the platform flag alone.
     */
    private static final String QEMU_MAINKEYS;

    static {
        String mainKeys = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                final Class<?> systemPropertiesClazz = Class.forName("android.os.SystemProperties");
                final Method getMethod = systemPropertiesClazz.getDeclaredMethod("get", String.class);
                getMethod.setAccessible(true);
                mainKeys = (String) getMethod.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable ignore) {
            }
        }

        QEMU_MAINKEYS = mainKeys;
    }

    /**
     * Built from whichever Context first calls getInstance. Contexts passed in later calls are
     * ignored.
     */
    private static ScreenMetrics instance = null;

    private final boolean portrait;
    private final int statusBarHeight;
    private final float density;
    private final int navigationBarHeight;
    private final int navigationBarWidth;

    private final boolean hasNavigationBar;

    private ScreenMetrics(Context context) {
        Resources res = context.getResources();
        portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Stored in pixels. It falls back to 210 when the resource is missing or is 210 px or
        // more.
        statusBarHeight = getDimensionOrDefault(res, "status_bar_height", 210);
        // Holds the smaller screen side in dp. Example: a 1080x1920 real display at density 3.0
        // gives min(360, 640) = 360.
        density = computeDensity(context);
        if ("meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            // navigation bar height is treated as 0 on Meizu devices
            navigationBarHeight = 0;
        } else {
            navigationBarHeight = computeNavigationBarHeight(context);
        }
        navigationBarWidth = computeNavigationBarWidth(context);

        // A zero height, including the forced zero on Meizu, counts as no navigation bar even when
        // a width was found.
        hasNavigationBar = navigationBarHeight > 0;
    }

    public static synchronized ScreenMetrics getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenMetrics(context);
        }

        return instance;
    }

    @SuppressLint("NewApi")
    private float computeDensity(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Real metrics include the system bar areas. Older APIs can only report the app display
        // area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }

        return Math.min(dm.widthPixels / dm.density, dm.heightPixels / dm.density);
    }

    private int computeNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        if (!hasSoftNavigationBar(context)) {
            return 0;
        }

        return getDimensionOrDefault(res, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape", 210);
    }

    public int computeNavigationBarWidth(Context context) {
        Resources res = context.getResources();
        if (hasSoftNavigationBar(context)) {
            return getDimensionOrDefault(res, "navigation_bar_width", 0);
        } else {
            return 0;
        }
    }

    /**
     * The order of checks matters. If the config_showNavigationBar resource is missing, the
     * permanent menu key alone decides and the emulator property is never read. Otherwise mainkeys
     * "1" means no bar, "0" means a bar, and any other value, including null, uses the platform
     * boolean.
     */
    public boolean hasSoftNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");

        if (id == 0) {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }

        // Emulator
        if ("1".equals(QEMU_MAINKEYS)) {
            return false;
        } else if ("0".equals(QEMU_MAINKEYS)) {
            return true;
        }

        return res.getBoolean(id);
    }

    /**
     * Example with a limit of 210: a 126 px resource returns 126, while a 240 px resource or a
     * missing one returns 210. With a limit of 0, the resource value is returned uncapped, or 0 if
     * the resource is missing.
     */
    public int getDimensionOrDefault(Resources res, String name, int defaultLimit) {
        int id = res.getIdentifier(name, "dimen", "android");
        if (id > 0) {
            int size = res.getDimensionPixelSize(id);
            // a limit of 0 means the size is not capped
            if (defaultLimit == 0 || size < defaultLimit) {
                return size;
            }
        }

        return defaultLimit;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    /**
     * Unlike the cached fields, these two methods read the resource display metrics on every call.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Creates the singleton with this context if none exists yet.
     */
    public static int getStatusBarHeight(Context context) {
        return getInstance(context).statusBarHeight;
    }
}
