/*
 * Matches attribution whose utm source is exactly google-play and whose utm medium is exactly
 * organic; null info never matches.
 */
package com.ixvonix.lib;

import android.text.TextUtils;

/**
 * Matcher for checking if the traffic is organic google-play traffic.
 *
 */

class OrganicGooglePlayMatcher extends BaseMatcher {
    private final String source = "google-play";
    private final String medium = "organic";

    OrganicGooglePlayMatcher(UtmParams info) {
        this.info = info;
    }

    @Override
    boolean matches() {
        return info != null
                && TextUtils.equals(source, info.utmSource)
                && TextUtils.equals(medium, info.utmMedium);
    }
}
