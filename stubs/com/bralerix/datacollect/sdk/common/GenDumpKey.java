// Stand-in for the data-collection SDK's GenDumpKey (outside code not served by any registry): a stable key for where a throwable came from.
package com.bralerix.datacollect.sdk.common;

import com.bralerix.datacollect.util.MD5Util;

public class GenDumpKey {

    /**
     * MD5 of the throwable's class and its first stack frame, so the same failure point gives the
     * same key. Returns "" for null or a throwable without a stack.
     */
    public static String getDumpKey(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StackTraceElement[] stack = throwable.getStackTrace();
        if (stack == null || stack.length == 0) {
            return "";
        }
        return MD5Util.md5(throwable.getClass().getName() + "@" + stack[0].toString());
    }
}
