/*
 * Holds event-name strings as public static final literals, grouped into session, setup-progress,
 * default-launcher, activity lifecycle and setup-wizard names. Each is a compile-time constant, so
 * its value is copied into every class that reads it, and changing a value needs those classes
 * recompiled.
 */
package com.ixvonix.lib;

/**
 * Collection of custom event names.
 */
public final class ReportEventNames {

    // User session.
    public static final String reportKeyboardSession = "report_keyboard_session";
    public static final String reportAppSession = "report_app_session";

    /**
     * report_setup_1 and report_setup_2 differ only in their last digit, so a typo there silently
     * swaps one event for the other.
     */
    public static final String reportSetup1 = "report_setup_1";
    public static final String reportSetup2 = "report_setup_2";

    public static final String reportActiveSecondDay = "report_active_second_day";
    // Set as default.
    public static final String reportSetAsDefault = "report_set_as_default";

    // Activity lifecycle.
    public static final String activityBackPressed = "activity_back_pressed";
    public static final String activityEnter = "activity_enter";
    public static final String activityPause = "activity_pause";
    public static final String activityFinish = "activity_finish";
    public static final String viewEnter = "view_enter";
    public static final String fragmentEnter = "fragment_enter";
    public static final String fragmentBackPressed = "fragment_back_pressed";

    // Setup.
    public static final String setupWelcomePageEvent = "setup_welcome_page";
    /**
     * Together with setupWelcomePageEvent and setupPreloadThemeEvent, this repeats a value held in
     * StringConstants (setupChooseYourWallpaper, setupWelcomePage, setupPreloadTheme), so both
     * names yield the same string.
     */
    public static final String setupChooseYourWallpaperEvent = "setup_choose_your_wallpaper";
    public static final String setupPreloadThemeEvent = "setup_preload_theme";
    public static final String btnClick = "btn_click";

    /**
     * StringConstants.btnSetupWizardStart adds a btn_ prefix to this value, so the two are
     * distinct strings.
     */
    public static final String setupWizardStart = "setup_wizard_start";
    public static final String setupWizardApplyWallpaper = "setup_wizard_apply_wallpaper";
    public static final String selectCurrentWallpaper = "select_current_wallpaper";
    public static final String selectRecommendWallpaper = "select_recommend_wallpaper";
    public static final String btnClickHomeKey = "btn_click_home_key";
}
