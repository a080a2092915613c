/*
 * Turns a stored theme name into a display name by removing a leading "theme_" and capitalizing
 * what follows.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

public class ThemeNameUtils {
    private static final String PREFIX = "theme_";

    @NonNull
    public static String toDisplayName(@NonNull final String themeName) {
        final int prefixLength = PREFIX.length();
        // Names no longer than the prefix, such as "theme_" itself, return unchanged, so the
        // remainder below is never empty: "theme_dark" gives "Dark", and "my_theme_x" comes back
        // as is.
        if (themeName.length() <= prefixLength) {
            return themeName;
        }

        final int prefixPosition = themeName.indexOf(PREFIX);
        if (prefixPosition != 0) {
            return themeName;
        }

        final StringBuilder sb = new StringBuilder(themeName.substring(prefixPosition + prefixLength));
        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));

        return sb.toString();
    }
}
