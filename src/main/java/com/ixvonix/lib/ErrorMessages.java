/*
 * Shared string constants that identify particular failure cases by short code.
 */
package com.ixvonix.lib;

public final class ErrorMessages {
    public static final String ERR_GREETING_VIEW_NULL = "greeting_view_null";
    public static final String ERR_DRAG_INFO_NULL = "drag_info_null";
    public static final String ERR_START_ACTIVITY_FAIL = "start_activity_fail";
}
