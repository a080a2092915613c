/*
 * Sends one broadcast carrying ACTION_RATE_ME and no extras, restricted to the theme's package.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * After the first boost, tells the app of the applied theme that it may ask the user for a
 * rating.
 */
public final class RateMeSender {
    public static final String ACTION_RATE_ME = "com.ixvonix.lib.action.RATE_ME";

    private RateMeSender() {
    }

    /** Nothing is sent without a theme app, or when the theme is the launcher's own. */
    public static void sendRateBroadcast(Context context, String themePackage) {
        // TextUtils.isEmpty catches null as well as an empty name, so equals never runs on null.
        if (TextUtils.isEmpty(themePackage) || themePackage.equals(context.getPackageName())) {
            return;
        }
        // setPackage limits delivery to receivers in that one package.
        context.sendBroadcast(new Intent(ACTION_RATE_ME).setPackage(themePackage));
    }
}
