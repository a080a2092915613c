/*
 * Forwards LauncherPrefs.MISC_PREFS_NAME, so the renderer and LauncherPrefs read the same file.
 */
package com.ixvonix.lib;

/** The preferences file the 3D wallpaper renderer reads its folders from (LauncherPrefs'). */
public final class PreferencesNameProvider {

    private PreferencesNameProvider() {
    }

    public static String getName() {
        return LauncherPrefs.MISC_PREFS_NAME;
    }
}
