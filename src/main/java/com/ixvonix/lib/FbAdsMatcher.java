package com.ixvonix.lib;

/**
 * Matcher for the fb_ads_ utm source.
 *
 */

class FbAdsMatcher extends ListMatcher {
    FbAdsMatcher(UtmParams info) {
        super(info);
        // Compared whole, so only a source exactly equal to this value matches.
        values.add("fb_ads_");
    }
}
