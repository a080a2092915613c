/*
 * Leveled logger over android.util.Log with a replaceable default tag. Every overload funnels into
 * one three-argument method per level. That method recomputes currentLevel from the enabled flag
 * and defaultLevel on each call and logs only if currentLevel is at least that call's level.
 * Nothing is logged until setEnabled(true). Messages are prefixed with the calling class, method
 * and line unless stack tracing is turned off.
 */
package com.ixvonix.lib;

import android.util.Log;

import java.util.Locale;

public class InCallLog {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_ERROR = 4;

    private static String TAG = "monti.Incall";
    private static final int DISABLED_LEVEL = -1;
    private static final int DISABLED_VALUE = -1;

    /**
     * Overwritten before every log call; its value -1 blocks all five levels.
     */
    private static int currentLevel = DISABLED_VALUE;
    private static boolean enabled;
    /**
     * The configured level acts as an upper bound on which calls pass. With the default
     * LEVEL_ERROR (4), every call from verbose (0) to error (4) passes the >= check once enabled.
     * With 2, only verbose, debug and info are logged, since 2 >= 3 fails for warn.
     */
    private static int defaultLevel = LEVEL_ERROR;
    private static boolean stackTraceEnabled = true;

    public static void verbose(String msg) {
        verbose(TAG, msg);
    }

    @SuppressWarnings("unused")
    public static void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    public static void verbose(String msg, Throwable e) {
        verbose(TAG, msg, e);
    }

    @SuppressWarnings("unused")
    public static void verbose(Throwable e) {
        // The empty string becomes the message, so this logs under the default tag with only the
        // caller prefix and the throwable.
        verbose("", e);
    }

    public static void verbose(String tag, String msg, Throwable e) {
        refreshLevel();
        if (currentLevel >= LEVEL_VERBOSE) {
            Log.v(tag, formatMessage(msg), e);
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    @SuppressWarnings("unused")
    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void debug(String msg, Throwable e) {
        debug(TAG, msg, e);
    }

    @SuppressWarnings("unused")
    public static void debug(Throwable e) {
        debug("", e);
    }

    public static void debug(String tag, String msg, Throwable e) {
        refreshLevel();
        if (currentLevel >= LEVEL_DEBUG) {
            Log.d(tag, formatMessage(msg), e);
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    @SuppressWarnings("unused")
    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    @SuppressWarnings("unused")
    public static void info(String msg, Throwable e) {
        info(TAG, msg, e);
    }

    @SuppressWarnings("unused")
    public static void info(Throwable e) {
        info("", e);
    }

    @SuppressWarnings("WeakerAccess")
    public static void info(String tag, String msg, Throwable e) {
        refreshLevel();
        if (currentLevel >= LEVEL_INFO) {
            Log.i(tag, formatMessage(msg), e);
        }
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    @SuppressWarnings("unused")
    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    @SuppressWarnings("unused")
    public static void warn(String msg, Throwable e) {
        warn(TAG, msg, e);
    }

    @SuppressWarnings("unused")
    public static void warn(Throwable e) {
        warn("", e);
    }

    public static void warn(String tag, String msg, Throwable e) {
        refreshLevel();
        if (currentLevel >= LEVEL_WARN) {
            Log.w(tag, formatMessage(msg), e);
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String msg, Throwable e) {
        error(TAG, msg, e);
    }

    public static void error(Throwable e) {
        error("", e);
    }

    public static void error(String tag, String msg, Throwable e) {
        refreshLevel();
        if (currentLevel >= LEVEL_ERROR) {
            Log.e(tag, formatMessage(msg), e);
        }
    }

    private static void refreshLevel() {
        if (!applyEnabledLevel()) {
            currentLevel = DISABLED_LEVEL;
        }
    }

    /**
     * Copies defaultLevel into currentLevel when enabled, or -1 when not, and returns the flag. In
     * the disabled case refreshLevel writes -1 again.
     */
    private static boolean applyEnabledLevel() {
        if (enabled) {
            currentLevel = defaultLevel;
        } else {
            currentLevel = DISABLED_LEVEL;
        }
        return enabled;
    }

    public static void setEnabled(boolean e) {
        enabled = e;
    }

    public static void setDefaultLevel(int level) {
        // Clamps to 0..4, so 7 becomes 4 and -3 becomes 0.
        if (level > 4) {
            level = 4;
        }
        if (level < 0) {
            level = 0;
        }
        defaultLevel = level;
    }
    public static void setTag(String tag) {
        // Only the overloads without a tag argument use TAG. Calls that pass their own tag are
        // unaffected.
        TAG = tag;
    }

    /**
     * Builds the prefix from a fresh stack trace. Its first frames are this method and the logging
     * overloads that led here. If no frame qualifies, both parts stay <unknown>.
     * setStackTraceEnabled(false) skips the trace capture and returns the message bare.
     */
    private static String formatMessage(String msg) {
        if (!stackTraceEnabled) return msg;
        Throwable t = new Throwable();
        t.fillInStackTrace();
        StackTraceElement[] stackTraces = t.getStackTrace();

        String methodName = "<unknown>";
        String lineNum = "<unknown>";

        for (int i = 0; i < stackTraces.length; i++) {
            String className = stackTraces[i].getClassName();
            // Keeps only the simple class name, so "com.ixvonix.lib.Foo" becomes "Foo". A name
            // without a dot gives lastIndexOf -1, which keeps the whole name.
            className = className.substring(className.lastIndexOf('.') + 1);
            // Takes the first frame whose simple class name is not this logger's own.
            if (!className.equals(InCallLog.class.getSimpleName())) {
                methodName = className + "." + stackTraces[i].getMethodName();
                lineNum = "" + stackTraces[i].getLineNumber();
                break;
            }
        }
        // Every argument fills a %s slot, so the locale does not change the text. The result looks
        // like [Caller.onCreate:42] msg.
        return String.format(Locale.CHINA, "[%s:%s] %s", methodName, lineNum, msg);
    }

    public static void setStackTraceEnabled(boolean enabled) {
        stackTraceEnabled = enabled;
    }
}
