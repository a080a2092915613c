/*
 * ListMatcher whose values hold the theme, keyboard and recommendation utm sources. Each entry
 * must equal the utm source exactly, so an entry ending in an underscore matches only that literal
 * text and not longer sources that start with it.
 */
package com.ixvonix.lib;

/**
 * Matcher for theme and keyboard related utm sources.
 *
 */

class ThemeLauncherMatcher extends ListMatcher {
    ThemeLauncherMatcher(UtmParams info) {
        super(info);
        values.add("theme_launcher_emojiProDetailDownload");
        values.add("theme_launcher_emojiProDirectDownload");
        values.add("theme_launcher_kikaDetailDownload");
        values.add("theme_launcher_kikaDirectDownload");
        values.add("theme_launcher_theme_kbtheme_launcher_tab");
        values.add("theme_launcher_theme_nokika_back_");
        values.add("theme_launcher_theme_shortcut_launcher_tab_pic");
        values.add("theme_launcher_theme_theme_apply_launcher_guess");
        values.add("theme_launcher_keyboard_not_install_push");
        values.add("theme_recommend");
    }
}
