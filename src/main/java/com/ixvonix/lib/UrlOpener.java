/*
 * Adds a referrer query parameter to a link when a source is given and the link has none, then
 * fires a view intent and reports whether any activity took it.
 */
package com.ixvonix.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

/**
 * Opens a store link (the page of a theme, font or locker app) in whatever handles it, telling
 * the store where the visit came from: utm_source, and utm_medium when given, in the referrer.
 */
public final class UrlOpener {
    private static final String TAG = "UrlOpener";

    private UrlOpener() {
    }

    public static boolean openUrl(Context context, String url, @Nullable String source) {
        return openUrl(context, url, source, null);
    }

    /** False when the url is empty or nothing on the device opens it. */
    public static boolean openUrl(Context context, String url, @Nullable String source, @Nullable String medium) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // A link that already carries a referrer keeps it unchanged, and without a source no
        // referrer is added.
        if (!TextUtils.isEmpty(source) && uri.getQueryParameter("referrer") == null) {
            // With source "launcher" and medium "theme" the value is
            // utm_source=launcher&utm_medium=theme; appendQueryParameter encodes it, so the
            // ampersand and equals signs stay inside the one referrer parameter.
            String referrer = "utm_source=" + source + (TextUtils.isEmpty(medium) ? "" : "&utm_medium=" + medium);
            uri = uri.buildUpon().appendQueryParameter("referrer", referrer).build();
        }
        // NEW_TASK lets a non-activity context, such as the application, start the activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "nothing opens " + uri, e);
            return false;
        }
    }
}
