/*
 * ContainsMatcher that matches when the given string contains adsplayload.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;

class AdsPayloadMatcher extends ContainsMatcher {
    AdsPayloadMatcher(@Nullable String value) {
        super(value);

        needle = "adsplayload";
    }
}
