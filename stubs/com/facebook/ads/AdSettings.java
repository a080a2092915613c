// Stand-in for Facebook Audience Network's AdSettings (not served by any registry here): nothing
// turns test mode or child-directed treatment on here, so both read false.
package com.facebook.ads;

import android.content.Context;

public final class AdSettings {
    private AdSettings() {
    }

    public static boolean isTestMode(Context context) {
        // Fixed false; the library's reflects test devices.
        return false;
    }

    public static boolean isChildDirected() {
        return false;
    }
}
