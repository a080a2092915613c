/*
 * Holds the settings provider's authority and builds the settings Uri from the content scheme,
 * that authority and the path settings. Neither class can be instantiated.
 */
package com.ixvonix.lib;

import android.net.Uri;

/**
 * The launcher's settings provider (LauncherSettingsProvider): its address and the calls it takes.
 */
public final class LauncherContract {
    public static final String AUTHORITY = "com.test.launcher.vn.settings";

    private LauncherContract() {
    }

    public static final class Settings {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/settings");

        private Settings() {
        }
    }
}
