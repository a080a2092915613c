package com.ixvonix.lib;

import android.os.Looper;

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
}
