/*
 * Gathers string literals used as keys and values, plus one int and an empty annotation type. Most
 * values are lowercase with underscores, but some are camelCase or PascalCase. Every field is a
 * public static final compile-time constant, so each value is inlined where it is read and can
 * label a switch case, and changing one needs its readers recompiled. Several fields share a
 * value, which makes them interchangeable at runtime. In the shown code, WorkspaceClickReporter
 * passes workspace and click to LauncherTracker.trackEvent.
 */
package com.ixvonix.lib;

/**
 * No constructor is declared, so the implicit public one exists, yet every member is static and is
 * reached through the class name, as in StringConstants.click.
 */
public class StringConstants {

    /**
     * Follows the fragment_..._list_container form of the six constants at the end of the class;
     * only the middle words tell these apart, so a typo there makes a new, silently distinct key.
     */
    public static final String fragmentKikaWallpaperListContainer = "fragment_kika_wallpaper_list_container";
    // Launcher Detail view constants.
    public static final String launcherDetail = "launcher_detail";
    /**
     * wallpaper_detail is not the same string as wallpaperDetailActivity's
     * WallpaperDetailActivity; String.equals and switch both compare case and underscores exactly,
     * so neither matches the other.
     */
    public static final String wallpaperDetail = "wallpaper_detail";
    public static final String lockerDetail = "locker_detail";
    public static final String fontDetail = "font_detail";
    public static final String recommendCenter = "recommend_center";
    /**
     * The two system_set_default_apps_ values share that prefix and differ only in their tail,
     * settings versus bottom_dialog, so an exact comparison is needed to tell them apart.
     */
    public static final String systemSetDefaultAppsSettings = "system_set_default_apps_settings";
    public static final String systemSetDefaultAppsBottomDialog = "system_set_default_apps_bottom_dialog";
    public static final String setAsDefaultCustomizeWindow = "set_as_default_customize_window";
    /**
     * Holds set_as_default_by_first_boost_customize_window, which does not end with
     * setAsDefaultCustomizeWindow's value; both begin with set_as_default_, and set_as_default is
     * also the whole value of setAsDefault below.
     */
    public static final String setAsDefaultByFirstBoostCustomizeWindow = "set_as_default_by_first_boost_customize_window";
    public static final String setAsDefaultSmallRocket = "set_as_default_small_rocket";
    public static final String setAsDefaultTryAgain = "set_as_default_try_again";
    public static final String hideAppGuide = "hide_app_guide";
    public static final String hideAppConfirm = "hide_app_confirm";
    public static final String ad = "ad";
    public static final String oxBannerAd = "ox_banner_ad";
    /**
     * From here on, some values are PascalCase, such as AppCategoryManager, GreetingView and
     * Referrer, among mostly lowercase underscore values; greetingView's value also differs from
     * greetingAd's snake_case greeting_ad further down.
     */
    public static final String appCategoryManager = "AppCategoryManager";
    public static final String greetingView = "GreetingView";
    public static final String referrer = "Referrer";
    public static final String launcherInstall = "launcher_install";
    /**
     * gameCenterActivity and webGameCenterActivity differ only by the Web prefix, and both differ
     * from gameCenter below, whose value is the lowercase game_center.
     */
    public static final String gameCenterActivity = "GameCenterActivity";
    public static final String webGameCenterActivity = "WebGameCenterActivity";

    /**
     * These notification_cleaner_ values and the button and switch values further down share that
     * prefix, whereas notificationCleanerKey holds notificationCleaner with no underscore and
     * matches none of them.
     */
    public static final String notificationCleanerGuideEnableActivity = "NotificationCleanerGuideEnableActivity";
    public static final String notificationCleanerActive = "notification_cleaner_active";
    public static final String notificationCleanerAppChooser = "notification_cleaner_app_chooser";
    public static final String notificationCleanerBlockContents = "notification_cleaner_block_contents";

    /**
     * Same string as ReportEventNames.setupWelcomePageEvent, so an event built from either field
     * carries an identical value.
     */
    public static final String setupWelcomePage = "setup_welcome_page";

    /**
     * localPush is camelCase, unlike the snake_case values around it, so a lookup using local_push
     * would not match it.
     */
    public static final String localPush = "localPush";

    /**
     * font_manager, font_pkg_update_receiver and font_observer are distinct from font and fonts
     * below and from font_detail above; only exact values match.
     */
    public static final String fontManager = "font_manager";
    public static final String fontPkgUpdateReceiver = "font_pkg_update_receiver";
    public static final String fontObserver = "font_observer";
    /**
     * Same value as desktopSearchBarId further down; the two are interchangeable at runtime, but
     * they cannot both be case labels in one switch, since duplicate case constants do not
     * compile.
     */
    public static final String desktopSearchBar = "desktop_search_bar";
    public static final String kikaSearchView = "kika_search_view";
    public static final String layoutTermsOfUse = "layout_terms_of_use";
    public static final String layoutRemoveAds = "layout_remove_ads";
    public static final String iconLongPress = "icon_long_press";

    /**
     * This run of PascalCase values ending in Activity or Fragment must be matched with exact
     * case; SetAsDefaultTipActivity and SetAsDefaultFullScreenActivity share only their first
     * three words.
     */
    public static final String setAsDefaultFullScreenActivity = "SetAsDefaultFullScreenActivity";
    public static final String requestThemeActivity = "RequestThemeActivity";
    public static final String wallpaperDetailActivity = "WallpaperDetailActivity";
    public static final String loginActivity = "LoginActivity";
    public static final String ugcReportActivity = "UgcReportActivity";
    public static final String uploadWallpaperActivity = "UploadWallpaperActivity";
    public static final String wallpaper3DFragment = "Wallpaper3DFragment";
    public static final String previewWallpaperActivity = "PreviewWallpaperActivity";
    public static final String mineThemeFragment = "MineThemeFragment";
    public static final String mineWallpaperFragment = "MineWallpaperFragment";
    public static final String setAsDefaultTipActivity = "SetAsDefaultTipActivity";

    public static final String systemLauncherSettingHuawei = "SystemLauncherSettingHuawei";
    public static final String launcherSettingGuideHuawei = "LauncherSettingGuideHuawei";
    public static final String launcherFloatingGuideHuawei = "LauncherFloatingGuideHuawei";
    /**
     * Same value as noneKey further down; code comparing strings cannot tell them apart, and the
     * two cannot both label cases in a single switch.
     */
    public static final String noneValue = "none";

    public static final String event = "event";

    /**
     * btn_setup_wizard_start is ReportEventNames.setupWizardStart with a btn_ prefix, so the two
     * never compare equal.
     */
    public static final String btnSetupWizardStart = "btn_setup_wizard_start";

    /**
     * notification_cleaner_settings is also the start of notificationCleanerSettingsMasterSwitch's
     * value further down, so only equality, not a prefix test, separates them.
     */
    public static final String notificationCleanerSettings = "notification_cleaner_settings";
    public static final String toolNotification = "tool_notification";
    public static final String setAsDefaultNotification = "set_as_default_notification";
    /**
     * optimize_result and page_notification_result both end in _result, but neither equals
     * resultKey, whose value is just result.
     */
    public static final String optimizeResult = "optimize_result";
    public static final String pageNotificationResult = "page_notification_result";

    public static final String changeIconSizeActivity = "ChangeIconSizeActivity";
    public static final String rateUsDialog = "rate_us_dialog";
    /**
     * folder_recommend_view differs from folderRecommendItem's folder_recommend_item by the last
     * word only.
     */
    public static final String folderRecommendView = "folder_recommend_view";

    public static final String allAppsBackAd = "all_apps_back_ad";
    /**
     * kika_widget is the leading part of every kika_widget_ value below, from kikaWidgetWallpapers
     * to kikaWidgetThemes, so a startsWith test on it would match all of them.
     */
    public static final String kikaWidget = "kika_widget";
    public static final String fetchWeatherData = "fetch_weather_data";
    public static final String lockScreen = "lock_screen";
    public static final String feedBackActivity = "FeedBackActivity";
    /**
     * detect_not_default_notification starts with detectNotDefault's detect_not_default, while
     * checkNotDefault's check_not_default is a third, separate value.
     */
    public static final String detectNotDefaultNotification = "detect_not_default_notification";
    public static final String promptCleanerNotification = "prompt_cleaner_notification";
    public static final String hiddenAppsSettingsActivity = "HiddenAppsSettingsActivity";

    /**
     * Values from here mix forms: force_destroy_self is snake_case, WeatherSettingsActivity is
     * PascalCase, and weatherActivity is camelCase with a lowercase first letter.
     */
    public static final String forceDestroySelf = "force_destroy_self";
    public static final String weatherSettingsActivity = "WeatherSettingsActivity";
    public static final String allAppsLuckyBox = "all_apps_lucky_box";
    /**
     * all_apps_mode differs from all_apps_scroll_mode and all_apps_default_scroll_mode further
     * down; each is its own key.
     */
    public static final String allAppsMode = "all_apps_mode";
    public static final String performanceDashboard = "performance_dashboard";
    public static final String folder = "folder";
    /**
     * appLock holds app_lock, appUnlock holds the camelCase appUnlock, and appLockKey below holds
     * appLock, so all three strings differ; pick a field by its value, not by how alike the names
     * look.
     */
    public static final String appLock = "app_lock";
    public static final String appUnlock = "appUnlock";
    /**
     * weatherActivity starts lowercase, so it equals neither a PascalCase WeatherActivity nor
     * weatherSettingsActivity's WeatherSettingsActivity.
     */
    public static final String weatherActivity = "weatherActivity";
    public static final String clockWidget = "clockWidget";
    public static final String setupRedirectPage = "setup_redirect_page";
    /**
     * Same string as desktopSearchBar above, with the same switch-label limit.
     */
    public static final String desktopSearchBarId = "desktop_search_bar";
    public static final String launcherItem = "launcher_item";
    /**
     * These btn_ values use lowercase with underscores, unlike btnLock and btnUnlock further down,
     * whose values are the camelCase btnLock and btnUnlock.
     */
    public static final String btnScreenManager = "btn_screen_manager";
    public static final String btnKikaSettings = "btn_kika_settings";
    public static final String btnSystemSettings = "btn_system_settings";
    public static final String btnFeedback = "btn_feedback";
    public static final String btnEffects = "btn_effects";
    public static final String btnAddWidgets = "btn_add_widgets";
    public static final String btnWallpapers = "btn_wallpapers";
    public static final String btnThemes = "btn_themes";
    public static final String btnOk = "btn_ok";
    public static final String btnCancel = "btn_cancel";
    public static final String viewAllAppsSetDefaultView = "view_all_apps_set_default_view";
    public static final String firstBoostResultDialog = "first_boost_result_dialog";
    public static final String firstBoostRocketViewButton = "first_boost_rocket_view_button";
    public static final String smallRocketViewButton = "small_rocket_view_button";
    /**
     * set_as_default_notification_view extends setAsDefaultNotification's value with _view, and
     * set_as_default_try_again_btn extends setAsDefaultTryAgain's value with _btn; each pair must
     * be compared exactly.
     */
    public static final String setAsDefaultNotificationView = "set_as_default_notification_view";
    public static final String setAsDefaultTryAgainBtn = "set_as_default_try_again_btn";
    public static final String setAsDefaultStartUpFlow = "set_as_default_start_up_flow";
    public static final String setAsDefaultInSettings = "set_as_default_in_settings";
    public static final String clearDefaultLauncherInSettings = "clear_default_launcher_in_settings";
    /**
     * launch_type is separate from type and from functionBtnType's function_btn_type; only the
     * full value matches.
     */
    public static final String launchType = "launch_type";

    /**
     * recommend_panel_top_ad begins with recommendPanel's recommend_panel, so a prefix test on
     * recommend_panel would match both.
     */
    public static final String recommendPanelTopAd = "recommend_panel_top_ad";
    public static final String searchPageBottomAd = "search_page_bottom_ad";
    public static final String lockerBannerAd = "locker_banner_ad";
    public static final String folderBottomAd = "folder_bottom_ad";

    public static final String btnApply = "btn_apply";
    public static final String btnSelectCurrentWallpaper = "btn_select_current_wallpaper ";
    /**
     * btn_select_recommend_wallpaper is ReportEventNames.selectRecommendWallpaper with a btn_
     * prefix, so the two values are not equal.
     */
    public static final String btnSelectRecommendWallpaper = "btn_select_recommend_wallpaper";

    /**
     * btn_system_home differs from ReportEventNames.btnClickHomeKey's btn_click_home_key, and
     * btn_system_back differs from back and back_pressed below.
     */
    public static final String btnSystemHome = "btn_system_home";
    public static final String btnSystemBack = "btn_system_back";
    public static final String skip = "skip";
    /**
     * set_as_default is the leading part of many values here, such as
     * set_as_default_customize_window and set_as_default_in_settings, so prefix matching on it is
     * broad; compare with equals for this one key.
     */
    public static final String setAsDefault = "set_as_default";

    /**
     * btn_boost, btn_junk, btn_cpu_cooler and btn_battery differ from the bare boost and battery
     * keys further down, which carry no btn_ prefix.
     */
    public static final String btnBoost = "btn_boost";
    public static final String btnJunk = "btn_junk";
    public static final String btnCpuCooler = "btn_cpu_cooler";
    public static final String btnBattery = "btn_battery";

    public static final String btnAllApps = "btn_all_apps";
    public static final String btnGo = "btn_go";
    public static final String btnInstall = "btn_install";
    public static final String btnPlayAgain = "btn_play_again";
    public static final String btnDownload = "btn_download";

    /**
     * Shortcut values pair with bare and btn_ forms elsewhere, for instance shortcut_boost with
     * boost and btn_boost; all of these are distinct strings.
     */
    public static final String shortcutTheme = "shortcut_theme";
    public static final String shortcutWallpaper = "shortcut_wallpaper";
    public static final String shortcutBoost = "shortcut_boost";
    public static final String shortcutKikaSetting = "shortcut_kika_setting";
    public static final String shortcutLuckyBox = "shortcut_lucky_box";
    public static final String shortcutBattery = "shortcut_battery";
    public static final String shortcutJunk = "shortcut_junk";

    /**
     * Same value as callFlashLabel further down; both give call_flash, so they are interchangeable
     * but clash as case labels in one switch.
     */
    public static final String callFlash = "call_flash";
    public static final String gameCenter = "game_center";
    public static final String allAppsView = "all_apps_view";
    /**
     * setupChooseYourWallpaper and setupPreloadTheme repeat
     * ReportEventNames.setupChooseYourWallpaperEvent and setupPreloadThemeEvent exactly, and they
     * differ from landingChooseWallpaper and landingPreloadTheme below.
     */
    public static final String setupChooseYourWallpaper = "setup_choose_your_wallpaper";
    public static final String setupPreloadTheme = "setup_preload_theme";
    /**
     * These come in processing and done pairs per source, for example clean_popup_processing_ad
     * and clean_popup_done_ad; swapping the middle word picks the other member of the pair.
     */
    public static final String uninstallAppPopupProcessingAd = "uninstall_app_popup_processing_ad";
    public static final String uninstallAppPopupDoneAd = "uninstall_app_popup_done_ad";
    public static final String unchargedPopupProcessingAd = "uncharged_popup_processing_ad";
    public static final String unchargedPopupDoneAd = "uncharged_popup_done_ad";
    public static final String batteryLowPopupProcessingAd = "battery_low_popup_processing_ad";
    public static final String batteryLowPopupDoneAd = "battery_low_popup_done_ad";
    public static final String cleanPopupProcessingAd = "clean_popup_processing_ad";
    public static final String cleanPopupDoneAd = "clean_popup_done_ad";
    public static final String appCategoryUpdate = "app_category_update";
    /**
     * cleaning_junk_notification_ad uses cleaning while its pair clean_junk_notification_done_ad
     * uses clean, so the pair does not share a common prefix.
     */
    public static final String cleaningJunkNotificationAd = "cleaning_junk_notification_ad";
    public static final String cleanJunkNotificationDoneAd = "clean_junk_notification_done_ad";

    public static final String notificationCleanerBackButton = "notification_cleaner_back_button";
    public static final String notificationCleanerActiveButton = "notification_cleaner_active_button";
    public static final String notificationCleanerSettingButton = "notification_cleaner_setting_button";
    public static final String notificationCleanerCleanAllButton = "notification_cleaner_clean_all_button";
    /**
     * notification_cleaner_settings_master_switch differs from
     * extraNotificationCleanerMasterSwitch's value, which starts with extra_; the two are separate
     * strings.
     */
    public static final String notificationCleanerSettingsMasterSwitch = "notification_cleaner_settings_master_switch";

    public static final String notificationCleanerSettingsDialogKeepItOnButton = "notification_cleaner_settings_dialog_keep_it_on_button";

    public static final String notificationCleanerSettingsDialogDisabledButton = "notification_cleaner_settings_dialog_disabled_button";
    public static final String appLockAd = "app_lock_ad";
    public static final String promoteThemeIcon = "promote_theme_icon";
    public static final String recommendPanel = "recommend_panel";
    /**
     * recommend_item is the end of folder_recommend_item and pc_recommend_item, so an endsWith
     * test on it would match all three.
     */
    public static final String recommendItem = "recommend_item";
    public static final String folderRecommendItem = "folder_recommend_item";
    public static final String pcRecommendItem = "pc_recommend_item";

    public static final String inCallShowDetailAd = "in_call_show_detail_ad";
    public static final String inCallApplyThemeAd = "in_call_apply_theme_ad";
    public static final String inCallCallFinishAd = "in_call_call_finish_ad";
    public static final String h5GameRewardedVideoAd = "h5_game_rewarded_video_ad";
    public static final String h5GameNativeAd = "h5_game_native_ad";
    /**
     * Duplicate of callFlash's value, with the same switch-label limit.
     */
    public static final String callFlashLabel = "call_flash";

    /**
     * prompt_junk_cleaner, prompt_cpu_cooler and prompt_battery share the prompt_ prefix with
     * promptCleanerNotification above.
     */
    public static final String promptJunkCleaner = "prompt_junk_cleaner";
    public static final String promptCpuCooler = "prompt_cpu_cooler";
    public static final String promptBattery = "prompt_battery";

    public static final String emptyString = "";
    public static final String emojiAd = "emoji_ad";
    public static final String displacementWallpaperAd = "displacement_wallpaper_ad";
    public static final String greetingAd = "greeting_ad";
    public static final String generalBackupAd = "general_backup_ad";
    public static final String allappsBannerAd = "allapps_banner_ad";
    /**
     * flashlight_on and flashlight_off extend flashlight below, and wifi_on and wifi_off extend
     * wifi; the bare and suffixed forms are different strings.
     */
    public static final String flashlightOn = "flashlight_on";
    public static final String flashlightOff = "flashlight_off";

    public static final String wifiOn = "wifi_on";
    public static final String wifiOff = "wifi_off";

    /**
     * theme is the leading part of theme_key, theme_center and theme_applied, so it matches them
     * only by prefix, never by equality.
     */
    public static final String themeValue = "theme";

    /**
     * battery and boost are the bare forms behind many longer values here, such as battery_ad and
     * boost_done_ad; lucky_box likewise leads lucky_box_ad.
     */
    public static final String batteryKey = "battery";
    public static final String boostKey = "boost";
    public static final String luckyBoxKey = "lucky_box";

    public static final String emojiSending = "emoji_sending";
    public static final String recommendAppLock = "recommend_app_lock";
    public static final String recommendBattery = "recommend_battery";
    public static final String recommendNotificationCleaner = "recommend_notification_cleaner";
    public static final String recommendBoost = "recommend_boost";
    public static final String recommendCpu = "recommend_cpu";

    /**
     * Many values from here to cleanWindowBoostDoneAd come in pairs. Some are x_ad with x_done_ad,
     * as cpu_ad and cpu_done_ad; others are x_processing_ad with x_done_ad, as
     * boost_widget_processing_ad and boost_widget_done_ad.
     */
    public static final String luckyBoxAd = "lucky_box_ad";
    /**
     * back sits among ad values but holds the bare word back, which also differs from
     * backPressed's back_pressed.
     */
    public static final String back = "back";
    public static final String backWorkspaceFromAllAppsAd = "back_workspace_from_all_apps_ad";
    /**
     * boost_widget_done_popup_ad is not boostWidgetDoneAd's boost_widget_done_ad; the extra popup
     * word keeps them apart.
     */
    public static final String boostWidgetDonePopupAd = "boost_widget_done_popup_ad";
    public static final String themeDetailAd = "theme_detail_ad";
    public static final String cleanJunkAd = "clean_junk_ad";
    public static final String cleanJunkDoneAd = "clean_junk_done_ad";
    public static final String boostAd = "boost_ad";
    public static final String boostDoneAd = "boost_done_ad";
    public static final String boostWidgetProcessingAd = "boost_widget_processing_ad";
    public static final String boostWidgetDoneAd = "boost_widget_done_ad";
    public static final String boostNotificationProcessingAd = "boost_notification_processing_ad";
    public static final String boostNotificationDoneAd = "boost_notification_done_ad";
    public static final String batteryWidgetProcessingAd = "battery_widget_processing_ad";
    public static final String batteryWidgetDoneAd = "battery_widget_done_ad";
    public static final String batteryNotificationProcessingAd = "battery_notification_processing_ad";
    public static final String batteryNotificationDoneAd = "battery_notification_done_ad";
    public static final String junkCleanerWidgetProcessingAd = "junk_cleaner_widget_processing_ad";
    public static final String junkCleanerWidgetDoneAd = "junk_cleaner_widget_done_ad";
    public static final String cpuAd = "cpu_ad";
    public static final String cpuDoneAd = "cpu_done_ad";
    public static final String batteryAd = "battery_ad";
    public static final String batteryDoneAd = "battery_done_ad";
    public static final String cleanWindowBoostDoneAd = "clean_window_boost_done_ad";

    public static final String itWasOk = "it_was_ok";
    public static final String loveIt = "love_it";
    public static final String btnNextTime = "btn_next_time";
    public static final String btnTryAgain = "btn_try_again";
    public static final String appLinkData = "app_link_data";
    public static final String guide = "guide";
    public static final String horizontal = "horizontal";
    public static final String vertical = "vertical";
    public static final String ramUsed = "ram_used";
    public static final String batteryLife = "battery_life";
    public static final String featuredTheme = "featured_theme";
    public static final String liveWallpaper = "live_wallpaper";
    public static final String themeCard = "theme_card";
    public static final String themeMore = "theme_more";
    public static final String themeDownload = "theme_download";
    public static final String searchBar = "search_bar";
    public static final String trendingWord = "trending_word";
    public static final String topSite = "top_site";
    public static final String history = "history";
    public static final String forgetPassword = "forget_password";
    /**
     * btnLock and btnUnlock hold their own camelCase names, not btn_lock or btn_unlock.
     */
    public static final String btnLock = "btnLock";
    public static final String btnUnlock = "btnUnlock";
    public static final String wallpaper = "wallpaper";
    public static final String game = "game";
    public static final String emoji = "emoji";
    /**
     * permissionLocation and permissionStorage are camelCase, so their values contain no
     * underscore, unlike hasPermission's has_permission.
     */
    public static final String permissionLocation = "permissionLocation";
    public static final String permissionStorage = "permissionStorage";

    /**
     * LandingActivity is PascalCase and equals neither landing further down nor
     * landingChooseWallpaper's landing_choose_wallpaper.
     */
    public static final String landingActivity = "LandingActivity";
    /**
     * finish, like enter and pause below, is a bare word; ReportEventNames holds the prefixed
     * activity_finish, activity_enter and activity_pause, which do not equal these.
     */
    public static final String finish = "finish";
    public static final String firstLaunch = "first_launch";
    public static final String show = "show";

    public static final String dismiss = "dismiss";
    /**
     * update and upgrade differ only by letters in the middle, and download differs from
     * btnDownload's btn_download and themeDownload's theme_download.
     */
    public static final String update = "update";
    public static final String adLoadReady = "ad_load_ready";
    /**
     * added and removed are past-tense forms; remove further down holds remove, which equals
     * neither.
     */
    public static final String added = "added";
    public static final String removed = "removed";
    public static final String emptyStringAlt = "";
    public static final String upgrade = "upgrade";
    public static final String grant = "grant";
    public static final String load = "load";
    public static final String search = "search";
    public static final String deny = "deny";
    public static final String download = "download";
    public static final String redirecting = "redirecting";
    public static final String dataChanged = "data_changed";

    /**
     * Starts with extra_, like the greeting and notification cleaner extras below; pkg and pkgName
     * hold the shorter pkg and the camelCase pkgName, neither of which equals it.
     */
    public static final String extraLauncherItemPkgName = "extra_launcher_item_pkg_name";

    // Greeting view.
    public static final String extraGreetingBackground = "extra_greeting_background";
    public static final String extraGreetingDismissReason = "extra_greeting_dismiss_reason";
    public static final String extraGreetingAdIgnoredReason = "extra_greeting_ad_ignored_reason";
    public static final String extraGreetingAdLoadResult = "extra_greeting_ad_load_result";
    public static final String extraGreetingAdLoadCostTime = "extra_greeting_ad_load_cost_time";
    /**
     * load_ad_times_up differs from ad_load_ready above and from adLoading's ad_loading below;
     * word order changes the string.
     */
    public static final String loadAdTimesUp = "load_ad_times_up";
    /**
     * back_pressed and home_pressed share the _pressed suffix with settingsPressed's
     * settings_pressed further down.
     */
    public static final String backPressed = "back_pressed";
    public static final String homePressed = "home_pressed";

    /**
     * This run of camelCase values, such as bottomSetting, smartLocker and desktopGrid, has no
     * underscores; searchSetting and weatherSetting below follow the same form, whereas
     * systemSetting holds system_setting.
     */
    public static final String bottomSetting = "bottomSetting";
    public static final String smartLocker = "smartLocker";
    public static final String notificationCleanerKey = "notificationCleaner";
    public static final String appLockKey = "appLock";
    /**
     * fonts differs from font further down by the trailing s; both are exact keys.
     */
    public static final String fonts = "fonts";
    public static final String desktopGrid = "desktopGrid";
    public static final String size = "size";

    public static final String searchSetting = "searchSetting";
    public static final String hiddenApp = "hiddenApp";
    public static final String weatherSetting = "weatherSetting";
    /**
     * Same value as otherValue further down, and different from others; a switch cannot label both
     * otherKey and otherValue.
     */
    public static final String otherKey = "other";
    public static final String rateUs = "rateUs";
    public static final String noAds = "noAds";
    public static final String appInfo = "app_info";
    public static final String remove = "remove";
    public static final String uninstall = "uninstall";
    public static final String hide = "hide";
    /**
     * Same value as resultValue further down; the two fields are interchangeable at runtime.
     */
    public static final String resultKey = "result";
    public static final String report = "report";
    public static final String login = "login";
    public static final String upload = "upload";
    /**
     * WorkspaceClickReporter passes click, along with workspace, to LauncherTracker.trackEvent for
     * each matched workspace click, so changing this value changes what those calls send.
     */
    public static final String click = "click";
    /**
     * ime_action_go is a plain string here, not an int like the platform's EditorInfo IME action
     * constants.
     */
    public static final String imeActionGo = "ime_action_go";
    /**
     * long_click extends click with a long_ prefix, so it never equals click.
     */
    public static final String longClick = "long_click";
    public static final String enter = "enter";
    public static final String pause = "pause";
    /**
     * SettingsActivity is the tail of KikaSettingsActivity and KikaSearchSettingsActivity, which
     * hold longer PascalCase strings and so never equal it.
     */
    public static final String settingsActivity = "SettingsActivity";
    /**
     * These kika_widget_ values and the four after allAppsScrollMode form one family, sharing
     * kikaWidget's value as their prefix.
     */
    public static final String kikaWidgetWallpapers = "kika_widget_wallpapers";
    public static final String kikaWidgetEffects = "kika_widget_effects";
    public static final String kikaWidgetLuckyBox = "kika_widget_lucky_box";
    public static final String kikaWidgetBattery = "kika_widget_battery";
    public static final String kikaWidgetCpuCooler = "kika_widget_cpu_cooler";
    public static final String kikaWidgetJunkCleaner = "kika_widget_junk_cleaner";
    public static final String kikaWidgetSettings = "kika_widget_settings";
    public static final String kikaWidgetEmojiSending = "kika_widget_emoji_sending";
    public static final String kikaWidgetAppLock = "kika_widget_app_lock";
    public static final String kikaWidgetNotificationCenter = "kika_widget_notification_center";
    public static final String kikaWidgetCallFlash = "kika_widget_call_flash";
    public static final String kikaWidgetGameCenter = "kika_widget_game_center";
    public static final String kikaWidgetAllApps = "kika_widget_all_apps";
    public static final String kikaWidgetMore = "kika_widget_more";
    /**
     * Same value as themeAppliedKey further down, so the event name and the key name compare
     * equal.
     */
    public static final String themeAppliedEvent = "theme_applied";
    public static final String launcherIconClick = "launcher_icon_click";
    public static final String userPresent = "user_present";
    public static final String checkNotDefault = "check_not_default";
    public static final String hideAppCount = "hide_app_count";
    public static final String oppoRomVersion = "oppo_rom_version";
    public static final String magnifier = "magnifier";
    public static final String userGroup = "user_group";
    public static final String extraNotificationCleanerMasterSwitch = "extra_notification_cleaner_master_switch";
    public static final String extraNotificationCleanerFrom = "extra_notification_cleaner_from";
    /**
     * from and to are a bare pair; extraNotificationCleanerFrom holds the longer
     * extra_notification_cleaner_from.
     */
    public static final String fromKey = "from";
    public static final String toKey = "to";
    public static final String settingsPressed = "settings_pressed";

    /**
     * ad_fail, ad_loading and ad_loaded share ad_ with ad_load_ready above; fail alone is a
     * separate value further down.
     */
    public static final String adFail = "ad_fail";
    public static final String adLoading = "ad_loading";
    public static final String adLoaded = "ad_loaded";
    public static final String greetingViewDisplayTime = "greeting_view_display_time";
    /**
     * Same value as reasonValue a few lines down.
     */
    public static final String reasonKey = "reason";
    public static final String settingFeedbackItemClicked = "setting_feedback_item_clicked";
    public static final String recommendFeedbackItemClicked = "recommend_feedback_item_clicked";
    public static final String launcherResume = "launcher_resume";
    public static final String leaveAllApps = "leave_all_apps";
    public static final String triggeredBy = "triggered_by";
    public static final String launcherKey = "launcher";
    /**
     * pkg is the short form; pkgName below is the camelCase pkgName, and extraLauncherItemPkgName
     * ends in pkg_name, so none of the three are equal.
     */
    public static final String pkg = "pkg";

    /**
     * Same string as reasonKey; code testing either will match values made with the other, and a
     * switch cannot hold both as labels.
     */
    public static final String reasonValue = "reason";

    /**
     * Same value as themeAppliedEvent, with the same switch-label limit.
     */
    public static final String themeAppliedKey = "theme_applied";

    /**
     * acct_exceed_limit, no_location_info and network_error are snake_case, while otherValue here
     * gives the bare other, the same as otherKey.
     */
    public static final String acctExceedLimit = "acct_exceed_limit";
    public static final String otherValue = "other";
    public static final String noLocationInfo = "no_location_info";
    public static final String networkError = "network_error";
    /**
     * type is also the tail of launchType's launch_type and functionBtnType's function_btn_type.
     */
    public static final String type = "type";

    /**
     * all_apps_default_scroll_mode contains all_apps_scroll_mode's words plus default, but neither
     * string is a prefix of the other; compare whole values.
     */
    public static final String allAppsDefaultScrollMode = "all_apps_default_scroll_mode";
    public static final String allAppsScrollMode = "all_apps_scroll_mode";

    public static final String kikaWidgetBoost = "kika_widget_boost";
    public static final String kikaWidgetWeatherClock = "kika_widget_weather_clock";
    public static final String kikaWidgetSearch = "kika_widget_search";
    public static final String kikaWidgetThemes = "kika_widget_themes";

    /**
     * The category values from media to others are lowercase words; systemApps holds system apps
     * with a space rather than an underscore, as does colorTools' color tools further down.
     */
    public static final String kikaSearchSettingsActivity = "KikaSearchSettingsActivity";
    public static final String media = "media";
    public static final String photos = "photos";
    public static final String news = "news";
    public static final String lifestyle = "lifestyle";
    public static final String fun = "fun";
    public static final String tools = "tools";
    public static final String personalization = "personalization";
    public static final String systemApps = "system apps";
    public static final String others = "others";
    public static final String live = "live";
    /**
     * The value new is a Java keyword and cannot be a field name, so the field is called newTab;
     * continueKey below likewise holds continue.
     */
    public static final String newTab = "new";
    public static final String hot = "hot";
    public static final String category = "category";
    public static final String btn = "btn";
    /**
     * cellular through flashlight are bare lowercase words; wifi and flashlight are also the stems
     * of wifi_on, wifi_off, flashlight_on and flashlight_off above.
     */
    public static final String cellular = "cellular";
    public static final String wifi = "wifi";
    public static final String ringtones = "ringtones";
    public static final String vibrate = "vibrate";
    public static final String hotspot = "hotspot";
    public static final String autoRotate = "auto_rotate";
    public static final String bluetooth = "bluetooth";
    public static final String gps = "gps";
    public static final String autoBrightness = "auto_brightness";
    public static final String bright = "bright";
    public static final String flashlight = "flashlight";
    public static final String systemSetting = "system_setting";
    /**
     * is_enabled and has_permission are snake_case, unlike the camelCase permissionLocation and
     * permissionStorage.
     */
    public static final String isEnabled = "is_enabled";
    public static final String hasPermission = "has_permission";
    /**
     * Same value as noneValue above.
     */
    public static final String noneKey = "none";
    /**
     * landing is the leading word of landing_choose_wallpaper and landing_preload_theme but equals
     * neither of them, nor LandingActivity.
     */
    public static final String landing = "landing";
    public static final String landingChooseWallpaper = "landing_choose_wallpaper";
    public static final String landingPreloadTheme = "landing_preload_theme";
    public static final String splash = "splash";

    /**
     * apply_theme differs from theme_applied only in word order and form, so the two never match.
     */
    public static final String applyTheme = "apply_theme";
    /**
     * detect_not_default is a prefix of detectNotDefaultNotification's value above.
     */
    public static final String detectNotDefault = "detect_not_default";

    public static final String themeCenter = "theme_center";
    /**
     * scheme, authority and campaign_ref are plain strings; campaign_ref is the only snake_case
     * one of the three.
     */
    public static final String scheme = "scheme";
    public static final String authority = "authority";
    public static final String campaignRef = "campaign_ref";

    public static final String functionBtnType = "function_btn_type";
    // Intent extra constants.
    public static final String extraPromoteThemePackage = "extra_promote_theme_package";

    /**
     * pkgName is camelCase, unlike extraPromoteThemePackage's snake_case value just above; pkg and
     * extraLauncherItemPkgName hold related but unequal forms.
     */
    public static final String pkgName = "pkgName";

    /**
     * theme_key begins with themeValue's theme but is a separate key.
     */
    public static final String themeKey = "theme_key";

    public static final String extraReasonOomApplyThemeEffectIcon = "extra_reason_oom_apply_theme_effect_icon";

    /**
     * success, fail, unknown and discard are bare lowercase words; ad_fail above contains fail but
     * is a different value.
     */
    public static final String success = "success";
    public static final String fail = "fail";
    public static final String unknown = "unknown";
    public static final String discard = "discard";

    /**
     * The only int constant in the class; because it is a compile-time constant, its value is
     * copied into every reader, so a change needs them all recompiled.
     */
    public static final int defaultLimit = 10;

    // App category string constants.
    public static final String allAppsKey = "all_apps";
    /**
     * color tools contains a space, like systemApps' system apps; code that splits or trims on
     * whitespace would alter these values.
     */
    public static final String colorTools = "color tools";
    public static final String social = "social";
    /**
     * KikaSearchActivity differs from kikaSearchView's kika_search_view and from
     * KikaSearchSettingsActivity; only the exact PascalCase string matches.
     */
    public static final String kikaSearchActivity="KikaSearchActivity";
    /**
     * wallpaper_3d writes the digit and letter in lowercase, unlike Wallpaper3DFragment above, and
     * the bare wallpaper is a third value.
     */
    public static final String wallpaper3d = "wallpaper_3d";
    /**
     * is_go_to_wallpaper and is_exist share the is_ prefix with isEnabled's is_enabled.
     */
    public static final String isGoToWallpaper = "is_go_to_wallpaper";
    public static final String installedTheme = "installed_theme";
    public static final String loadTime = "load_time";
    public static final String preInstall = "pre_install";
    public static final String launcherSetting = "launcher_setting";
    public static final String more = "more";
    public static final String name = "name";
    /**
     * on and off are bare words, distinct from the _on and _off endings of the flashlight and wifi
     * values.
     */
    public static final String on = "on";
    public static final String off = "off";
    public static final String font = "font";
    public static final String locker = "locker";
    public static final String path = "path";
    public static final String isExist = "is_exist";
    public static final String yes = "yes";
    public static final String no = "no";
    /**
     * The three sub_ values carry their periods as plain text, sub_6_month, sub_3_day and
     * sub_1_year; the digits are part of the literal, not numeric constants.
     */
    public static final String sub6Month = "sub_6_month";
    public static final String sub3Day = "sub_3_day";
    public static final String sub1Year = "sub_1_year";
    /**
     * continue is a Java keyword and so cannot be a field name; the field is continueKey, while
     * its value stays continue.
     */
    public static final String continueKey = "continue";
    public static final String tou = "tou";
    public static final String pp = "pp";
    /**
     * start, channel, tab and subview are bare words; tab differs from newTab, whose value is new.
     */
    public static final String start = "start";
    public static final String channel = "channel";
    public static final String tab = "tab";
    public static final String subview = "subview";
    /**
     * search_delegate begins with search above but is its own key.
     */
    public static final String searchDelegate = "search_delegate";
    /**
     * Same value as resultKey, so a switch cannot use both as labels.
     */
    public static final String resultValue = "result";
    public static final String sku = "sku";
    public static final String diamond = "diamond";
    /**
     * before_first_launch contains firstLaunch's first_launch but does not start with it, so a
     * startsWith test on first_launch misses it.
     */
    public static final String beforeFirstLaunch = "before_first_launch";

    public @interface StringKeys {
    }

    /**
     * These PascalCase values, from KikaSettingsActivity through EmojiSendingActivity, must match
     * in exact case; LuckyBoxRecommendThemeActivity starts with LuckyBox but not with
     * LuckyBoxActivity.
     */
    public static final String kikaSettingsActivity = "KikaSettingsActivity";
    public static final String kikaSetAsDefaultPromptActivity = "KikaSetAsDefaultPromptActivity";
    public static final String themeCenterActivity = "ThemeCenterActivity";
    public static final String wallpaperCenterActivity = "WallpaperCenterActivity";
    public static final String luckyBoxActivity = "LuckyBoxActivity";
    public static final String luckyBoxRecommendThemeActivity = "LuckyBoxRecommendThemeActivity";
    public static final String emojiSendingActivity = "EmojiSendingActivity";
    /**
     * Launcher differs from launcherKey's launcher only in the capital L; String.equals is
     * case-sensitive, so the two never match, though equalsIgnoreCase would.
     */
    public static final String launcherClassName = "Launcher";
    public static final String performanceCenter = "performance_center";
    /**
     * workspace is the first category argument that WorkspaceClickReporter gives
     * LauncherTracker.trackEvent, so changing it changes those reports.
     */
    public static final String workspace = "workspace";
    /**
     * Same value as allAppsKey above, and the leading part of every all_apps_ value, such as
     * all_apps_view.
     */
    public static final String allAppsPage = "all_apps";
    public static final String application = "application";

    /**
     * These six fragment_..._list_container values differ only in their middle words (launcher,
     * launcher_new, launcher_more, locker, font, local_theme), matching the form of
     * fragmentKikaWallpaperListContainer at the top.
     */
    public static final String fragmentLauncherListContainer = "fragment_launcher_list_container";
    public static final String fragmentLauncherNewListContainer = "fragment_launcher_new_list_container";
    public static final String fragmentLauncherMoreListContainer = "fragment_launcher_more_list_container";
    public static final String fragmentLockerListContainer = "fragment_locker_list_container";
    public static final String fragmentFontListContainer = "fragment_font_list_container";
    public static final String fragmentLocalThemeListContainer = "fragment_local_theme_list_container";
}
