/*
 * Reads and writes the one system-wide brightness value through the content resolver, so every
 * caller reads and writes the same stored setting.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.provider.Settings;

/**
 * The system screen brightness, 0 to 255.
 */
public class ScreenBrightness {
    /** The current setting; 255 when it cannot be read. */
    public static int getBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static void setBrightness(Context context, int brightness) {
        // Clamps before storing, so 300 is written as 255 and -5 as 0.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                Math.max(0, Math.min(255, brightness)));
    }
}
