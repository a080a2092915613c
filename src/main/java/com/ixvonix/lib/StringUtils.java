/*
 * Blank-aware validity check and a character search that can ignore case.
 */
package com.ixvonix.lib;

/**
 * String helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True when the text holds something other than blanks. */
    public static boolean isValid(String text) {
        // " " and null give false, while " a " gives true.
        return text != null && text.trim().length() > 0;
    }

    /**
     * Index of ch in text from startIndex, or -1; with ignoreCase letters match in either case.
     * The last two arguments are the defaults mask and marker of the caller's form, unused.
     */
    public static int indexOf(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask, Object marker) {
        // A negative start is treated as 0, and a start at or past the end gives -1.
        for (int i = Math.max(startIndex, 0); i < text.length(); i++) {
            char c = text.charAt(i);
            // With ignoreCase, ch 'A' matches 'a' at the first place it occurs; without it, only
            // exact chars match.
            if (c == ch || (ignoreCase && Character.toLowerCase(c) == Character.toLowerCase(ch))) {
                return i;
            }
        }
        return -1;
    }
}
