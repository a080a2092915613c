package com.ixvonix.lib;

/**
 * Matcher for HiFont and FlipFont utm sources.
 */

class HiFontMatcher extends ListMatcher {
    HiFontMatcher(UtmParams info) {
        super(info);

        // Any one of these four exact sources matches, and case matters.
        values.add("theme_launcher_Hifont");
        values.add("HiFont_Root");
        values.add("theme_launcher_flipfont");
        values.add("launcher_flipfont");
    }
}
