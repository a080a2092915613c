/*
 * Lists the key strings under which preference values are stored; the class is final and holds
 * only constants. LauncherPromptHelper keeps millisecond timestamps under prefSetupFirstShow and
 * the two set-as-default launcher keys, with 0 or absence meaning never.
 */
package com.ixvonix.lib;

public final class PrefKeys {

    /**
     * Holds a millisecond time; isSetupPromptInSecondDay treats a missing value as 0.
     */
    public static final String prefSetupFirstShow = "pref_setup_first_show";

    public static final String activeTimeOemPref = "sp_active_time_oem";

    public static final String prefUtmSource = "pref_utm_source";

    public static final String prefIsPromotionSharkie = "pref_is_kika_promotion_sharkie";

    public static final String prefIsFromTheme = "pref_is_from_theme";

    /**
     * Same text as AppConstants2.utmMediumParam, so a value stored under this key shares its name
     * with that query parameter.
     */
    public static final String utmMediumPref = "utm_medium";

    /**
     * Written by LauncherPromptHelper.markDefaultLauncherPrompted with the current time; 0 reads
     * as never set.
     */
    public static final String setAsDefaultLauncherPref = "sp_set_as_default_launcher";

    /**
     * Kept apart from the key above, so the Koala check and mark touch only this timestamp.
     */
    public static final String setAsDefaultLauncherKoalaPref = "sp_set_as_default_launcher_koala";

    public static final String setAsDefaultLauncherByPref = "sp_set_as_default_launcher_by";

    /**
     * Key for storing the rate us dialog showed state.
     */
    public static final String rateUsDialogShowedPref = "rate_us_dialog_showed";

    public static final String rateUsPkgThemeChangedBeforePref = "rate_us_pkg_theme_changed_before";

    public static final String rateUsAllAppsLaunchedAfterPkgThemeChangedPref
            = "rate_us_all_apps_launched_after_pkg_theme_changed";

    /**
     * Unlike most keys here the value is camelCase; only the exact text matters to data already
     * stored under it.
     */
    public static final String lastTimeBackWorkspaceAdPref
            = "prefLastTimeShowingBackWorkspaceFromAllAppsAd";

    /**
     * 是否已经显示过隐藏应用的guide
     */
    public static final String hasGuideOpenHideAppShownPref = "pref_has_guide_open_hide_app_showed";

    /**
     * 用户上次推广应用的索引值
     */
    public static final String searchBarPromoteIndexPref = "pref_search_bar_current_promote_index";

    public static final String greetingCurrentCountPref = "pref_greeting_current_count";

    public static final String greetingLastPref = "greeting_last";

    public static final String settingSetAsDefaultPref = "pref_kika_setting_set_as_default";

    public static final String enableLogLeakCanaryPref = "prefEnableLogLeakCanary";

    public static final String admobSkipClickedPref = "prefAdmobSkipClicked";

    public static final String uniqueIdPref = "PREF_UNIQUE_ID";

    public static final String mediaSourcePref = "PREF_MEDIA_SOURCE";

    public static final String installChannelPref = "pref_install_channel";

    public static final String firebaseTestValueChangedPref = "pref_firebase_test_value_changed";

    public static final String startUpFlowStartedPref = "pref_start_up_flow_started";

}
