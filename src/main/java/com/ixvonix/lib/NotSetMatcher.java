package com.ixvonix.lib;

import android.text.TextUtils;

/**
 * Matcher for checking if utm source and utm medium
 * are both not set:
 * utm_source=(not set)
 * utm_medium=(not set)
 *
 */

class NotSetMatcher extends BaseMatcher {
    private final String notSetSource = "(not set)";
    private final String notSetMedium = "(not set)";

    NotSetMatcher(UtmParams info) {
        this.info = info;
    }

    @Override
    boolean matches() {
        // Matches the literal text "(not set)" in both fields. Null fields never match.
        return info != null
                && TextUtils.equals(notSetSource, info.utmSource)
                && TextUtils.equals(notSetMedium, info.utmMedium);
    }
}
