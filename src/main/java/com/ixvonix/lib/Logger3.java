/*
 * Every logging method ignores its arguments and returns 0, so no message passed through this
 * class is written anywhere.
 */
package com.ixvonix.lib;

public class Logger3 {

    /**
     * The 0 return value carries no meaning.
     */
    public static int logVerbose(String tag, String message) {
        return 0;
    }

    public static int logVerboseError(String tag, String message, Throwable error) {
        return 0;
    }

    public static int logDebug(String tag, String message) {
        return 0;
    }

    public static int logDebugError(String tag, String message, Throwable error) {
        return 0;
    }

    public static int logInfo(String tag, String message) {
        return 0;
    }

    public static int logWarning(String tag, String message) {
        return 0;
    }

    public static int logError(String tag, String message) {
        return 0;
    }

}
