/*
 * Process-wide switches that other classes read directly. The two mutable ones can change at run
 * time, while USE_SYSTEM_TRANSITIONS is a compile-time constant.
 */
package com.ixvonix.lib;

/**
 * Switches of the app's parts.
 */
public final class AppFlags {
    /** Local pushes (LocalPushHelper's idle push) are on. */
    public static boolean pushEnabled = true;

    /** The search screen uses its full layout (banner ad on top) rather than the bottom-ad one. */
    public static boolean useFullSearchLayout = true;

    /** Screens leave with the system's transition; when false the theme center leaves without one. */
    public static final boolean USE_SYSTEM_TRANSITIONS = false;

    private AppFlags() {
    }
}
