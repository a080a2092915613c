package com.ixvonix.lib;

import android.os.Looper;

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
}
