package com.ixvonix.lib;

/**
 * Matcher for the HI Locker utm source.
 */

class HiLockerMatcher extends ListMatcher {
    HiLockerMatcher(UtmParams info) {
        super(info);

        // The space is part of the value and must match exactly.
        values.add("theme_launcher_HI Locker");
    }
}
