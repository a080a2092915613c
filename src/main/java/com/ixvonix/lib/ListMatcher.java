/*
 * Abstract matcher that succeeds when the utm source of info exactly equals one of the strings
 * that subclasses add to values.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base Matcher for checking if {@link #values}
 * contain the utm source of {@link #info}.
 *
 */

abstract class ListMatcher extends BaseMatcher {
    @NonNull
    protected List<String> values = new ArrayList<>();

    ListMatcher(@Nullable UtmParams info) {
        this.info = info;
    }

    @Override
    boolean matches() {
        // Null info or an empty values list gives false. TextUtils.equals is exact and
        // case-sensitive, and a null utmSource matches no non-null entry.
        if (info != null) {
            for (final String value : values) {
                if (TextUtils.equals(value, info.utmSource)) {
                    return true;
                }
            }
        }

        return false;
    }
}
