/*
 * Configures the inherited values list with two theme launcher strings.
 */
package com.ixvonix.lib;

class ThemeGoogleRule extends ListMatcher {

    ThemeGoogleRule(UtmParams params) {
        super(params);
        values.add("theme_launcher_google");
        values.add("theme_launcher_google-play");
    }
}
