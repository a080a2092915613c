/*
 * Abstract matcher that keeps the raw string and reports whether it contains needle. Subclasses
 * set needle after calling this constructor.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * Matcher for checking if {@link #text} contains {@link #needle}.
 */

abstract class ContainsMatcher extends BaseMatcher {
    @Nullable
    protected String needle = null;

    ContainsMatcher(@Nullable String value) {
        this.text = value;
    }

    @Override
    boolean matches() {
        // Null or empty on either side means no match.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(needle)) {
            return false;
        }

        return text.contains(needle);
    }
}
