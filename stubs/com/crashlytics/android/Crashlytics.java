// Stand-in for Crashlytics (Fabric) (not served by any registry here): reported exceptions are
// written to android.util.Log under the tag "Crashlytics" and go nowhere else.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        // Logged only, unlike Crashlytics's non-fatal report.
        Log.w(TAG, "logException", throwable);
    }
}
