/*
 * Builds the two values the app sends to identify itself, both read from the package manager: an
 * MD5 of a signing certificate and a user-agent string.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

/**
 * How the app presents itself to its servers.
 */
public final class ClientInfo {
    private ClientInfo() {
    }

    /** The MD5 of the app's first signing certificate, "" when there is none. */
    public static String getSignature(Context context) {
        try {
            // Only the first certificate is hashed, so an app signed by several certificates is
            // identified by one of them.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                return Md5Utils.md5(signatures[0].toByteArray());
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // A failed lookup and a missing certificate both end here with the empty string.
        return "";
    }

    /** "<package>/<version> (Android <release>; <model>)". */
    public static String getUserAgent(Context context) {
        String version = "";
        try {
            // A failed lookup leaves version empty, as in "pkg/ (Android 13; <model>)". A null
            // versionName is concatenated as the text "null".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
