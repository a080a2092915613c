package com.ixvonix.lib;

import android.content.Context;
import android.provider.Settings;

/**
 * Facts about the device.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The device's Android id, "" where it can't be read. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
