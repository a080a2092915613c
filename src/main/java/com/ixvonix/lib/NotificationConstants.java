/*
 * Shared constant values: two category numbers with the key they are stored under, and two request
 * numbers. Codes and Requests both define CODE_FIRST as 0x11 and CODE_SECOND as 0x12.
 */
package com.ixvonix.lib;

public class NotificationConstants {

    public static final int CATEGORY_DEFAULT = 0;
    public static final int CATEGORY_ALT = 2;
    public static final String KEY_CATEGORY = "key_category_key";

    public interface Codes {
        int CODE_FIRST = 0x11;
        int CODE_SECOND = 0x12;
    }

    public interface Requests {
        int REQUEST_FIRST = 2;
        int REQUEST_SECOND = 3;

        int CODE_FIRST = 0x11;
        int CODE_SECOND = 0x12;
    }


}
