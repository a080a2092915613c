/*
 * Wraps android.util.Log with level checks on two paths. The error path logs a throwable under a
 * given or default tag. The verbose path shortens the tag and asks a MessageProvider for text only
 * once the tag passes. Both checks let everything through while LibConfig2.isSilenceMode() returns
 * true.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

public class AppLogger {

    public static final String ERROR_TAG = "Error";

    public static final String CLEAN_TAG = "Clean";
    public static final String MEME_TAG = "Meme";

    /**
     * Tags of 23 characters or more are cut to their first 20, e.g. a 25-character tag keeps 20
     * while a 22-character tag is unchanged. Log.isLoggable rejects tags longer than 23 characters
     * on older Android versions.
     */
    public static String truncateTag(@NonNull final String tag) {
        return tag.length() >= 23 ? tag.substring(0, 20) : tag;
    }

    /**
     * True whenever silence mode is on, whatever level the tag is set to.
     */
    public static boolean isVerboseLoggable(@NonNull String tag) {
        return LibConfig2.isSilenceMode() || Log.isLoggable(tag, Log.VERBOSE);
    }

    public static boolean isErrorLoggable(@NonNull String tag) {
        return LibConfig2.isSilenceMode() || Log.isLoggable(tag, Log.ERROR);
    }

    public static void logError(@NonNull Throwable throwable) {
        logErrorWithTagIf(ERROR_TAG, "Error!", throwable, true);
    }

    public static void logErrorIf(@NonNull Throwable throwable, boolean condition) {
        logErrorWithTagIf(ERROR_TAG, "Error!", throwable, condition);
    }

    public static void logErrorMessage(@NonNull String message, @NonNull Throwable throwable) {
        logErrorWithTagIf(ERROR_TAG, message, throwable, true);
    }

    public static void logErrorMessageIf(@NonNull String message, @NonNull Throwable throwable, boolean condition) {
        logErrorWithTagIf(ERROR_TAG, message, throwable, condition);
    }

    public static void logErrorWithTag(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        logErrorWithTagIf(tag, message, throwable, true);
    }

    /**
     * The tag is used as given, without passing through truncateTag.
     */
    public static void logErrorWithTagIf(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable, boolean condition) {
        if (LibConfig2.isSilenceMode() || isErrorLoggable(tag)) {
            Log.e(tag, message, throwable);
        }
    }

    /**
     * A null provider logs nothing. getMessage is called only after the level check, so no text is
     * built when verbose output is off. When output is on it is called twice, and a null or empty
     * result logs "empty message".
     */
    public static void logVerbose(@NonNull String tag, @Nullable MessageProvider messageProvider) {
        if (messageProvider == null) {
            return;
        }
        tag = truncateTag(tag);

        if (isVerboseLoggable(tag)) {
            Log.v(tag, TextUtils.isEmpty(messageProvider.getMessage()) ? "empty message" : messageProvider.getMessage());
        }
    }

    /**
     * Supplies log text on demand to logVerbose.
     */
    public interface MessageProvider {
        String getMessage();
    }
}
