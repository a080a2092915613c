package com.ixvonix.lib;

public class StringUtils {

    /** True when the text holds something other than blanks. */
    public static boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }
}
