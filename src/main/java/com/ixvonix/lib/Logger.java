/*
 * Wraps android.util.Log. Tags are cut to fit the platform's tag length limit, and every error log
 * goes through one four-argument method gated by Log.isLoggable. Verbose messages are built lazily
 * through MessageProvider, only when verbose logging is enabled for the tag.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

public final class Logger {
    public static final String LOG_TAG = "ExampleCorp";
    public static final String APP_TAG = "Meme";
    public static final String ERROR_TAG = "Error";

    public static String truncateTag(@NonNull final String tag) {
        // Tags of 23 characters or more are cut to their first 20: a 25-character tag keeps 20
        // characters, while a 22-character tag stays whole.
        if (tag.length() >= 23) {
            return tag.substring(0, 20);
        }
        
        return tag;
    }

    public static boolean isVerboseLoggable(@NonNull final String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public static boolean isErrorLoggable(@NonNull final String tag) {
        return Log.isLoggable(tag, Log.ERROR);
    }

    public static void logError(@NonNull final Throwable t) {
        logError(ERROR_TAG, "Error!", t, true);
    }

    public static void logError(@NonNull final Throwable t, final boolean high) {
        logError(ERROR_TAG, "Error!", t, high);
    }

    public static void logError(@NonNull final String message, @NonNull final Throwable t) {
        logError(ERROR_TAG, message, t, true);
    }

    public static void logError(@NonNull final String message, @NonNull final Throwable t, final boolean high) {
        logError(ERROR_TAG, message, t, high);
    }

    public static void logError(@NonNull final String type, @NonNull final String message, @NonNull final Throwable t) {
        logError(type, message, t, true);
    }

    /**
     * Every logError overload ends here; the type goes to isLoggable and Log.e as given, without
     * truncateTag.
     */
    public static void logError(@NonNull final String type, @NonNull final String message, @NonNull final Throwable t, final boolean high) {
        if (isErrorLoggable(type)) {
            Log.e(type, message, t);
        }
    }

    public static void logVerbose(@NonNull final String tag, @Nullable final MessageProvider messageProvider) {
        if (messageProvider == null) {
            return;
        }

        final String truncatedTag = truncateTag(tag);
        if (isVerboseLoggable(truncatedTag)) {
            // getMessage may be called twice, once for the empty check and once for the text; a
            // null or empty message is logged as "empty message".
            Log.v(truncatedTag, TextUtils.isEmpty(messageProvider.getMessage()) ? "empty message" : messageProvider.getMessage());
        }
    }

    public interface MessageProvider {
        String getMessage();
    }

    public static void log(@NonNull final String tag, @Nullable final String message) {
        // A null message is logged as the text "null" through String.valueOf.
        Log.d(truncateTag(tag), String.valueOf(message));
    }

    public static void warn(@NonNull final String tag, @Nullable final String message) {
        Log.w(truncateTag(tag), String.valueOf(message));
    }
}
