package com.ixvonix.lib;

/**
 * Switches of the app's parts.
 */
public final class AppFlags {
    /** Local pushes (LocalPushHelper's idle push) are on. */
    public static boolean pushEnabled = true;

    private AppFlags() {
    }
}
