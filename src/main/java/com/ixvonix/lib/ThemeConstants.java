/*
 * Shared string constants: a source label, two toggle key names and the package name of a theme
 * manager app.
 */
package com.ixvonix.lib;

public class ThemeConstants {
    public final static String OTHER_SOURCE = "other";
    public final static String GLOBAL_TOGGLE_KEY = "global_toggle";
    public final static String GOOGLE_TOGGLE_KEY = "google_toggle";
    public final static String HUAWEI_THEME_PACKAGE = "com.huawei.android.thememanager";
}
