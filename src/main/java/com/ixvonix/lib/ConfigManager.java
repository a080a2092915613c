/*
 * Wraps Firebase Remote Config in a lazily created singleton that serves typed launcher settings:
 * on/off switches, counts, intervals, and JSON or plain strings. The private constructor starts
 * Firebase, then initDefaults fills an in-memory default map once, configures Remote Config,
 * registers those defaults and starts a fetch. Public getters read through getString or getLong,
 * which rerun initDefaults and fetchRemoteConfig first, so any read may also request a fetch. Each
 * getter then parses the raw value and falls back to the default map or a constant when the value
 * is empty or malformed. After a successful fetch, new values are activated, and a one-time
 * analytics event is sent if the test value changed.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.launcher3.LauncherApplication;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Obtain it through getInstance; the private constructor keeps a single shared instance.
 */
public class ConfigManager {
    /**
     * Tag passed to Logger3 when a remote value cannot be parsed.
     */
    private static final String LOG_TAG = "oo";

    /**
     * Stays null until initDefaults assigns it; getString and getLong return their own default
     * arguments while it is null.
     */
    @Nullable
    private FirebaseRemoteConfig remoteConfig = null;
    /**
     * Maps remote keys to local defaults and is handed to Remote Config as its default set. Values
     * mix String, Integer and Long, so a getter must read a key in the same type it was stored as.
     */
    private final Map<String, Object> defaultValues = new HashMap<>();

    /**
     * 3,600,000 ms; here it serves only as the default for the back-to-workspace ad interval.
     */
    private static final long FETCH_CACHE_EXPIRY_MS = TimeUnit.HOURS.toMillis(1);
    /**
     * 3600 s, passed to fetch as the cache expiry, so a fetched result younger than one hour can
     * be reused instead of fetching again.
     */
    private static final long FETCH_INTERVAL_SEC = TimeUnit.HOURS.toSeconds(1);

    /**
     * Set once, when remoteConfig is first created, so the elapsed time reported after a fetch
     * counts from initialization rather than from that particular fetch.
     */
    private long fetchStartTime;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first access to this class, and class
     * initialization runs only once.
     */
    static class InstanceHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();

        private InstanceHolder() {
        }
    }

    private static final String KEY_SHOW_GREETING = "show_greeting";
    private static final String KEY_GREETING_MAX_COUNT_ONE_DAY = "show_greeting_max_count_one_day";
    private static final String KEY_GREETING_RULES = "greeting_rules";
    private static final String KEY_SHOW_GREETING_INTERVAL_SEC = "show_greeting_interval_sec";
    private static final String KEY_GREETING_VIEW_MAX_LOAD_AD_TIME_MS = "greeting_view_max_load_ad_time_ms";

    private static final String KEY_UNINSTALL_APP_POPUP_COUNT = "uninstall_app_popup_count";
    private static final String KEY_UNCHARGED_POPUP_INTERVAL_SEC = "uncharged_popup_interval_sec";
    private static final String KEY_UNCHARGED_POPUP_COUNT = "uncharged_popup_count";
    private static final String KEY_BATTERY_LOW_APP_POPUP_COUNT = "battery_low_app_popup_count";
    private static final String KEY_CLEAN_APP_POPUP_COUNT = "clean_app_popup_count";

    private static final String KEY_BADGE_FOR_APPS = "badge_for_apps";
    private static final String KEY_BADGE_FOR_THEME_CENTER_ITEMS = "badge_for_theme_center_items";

    private static final String KEY_SHOW_ALL_APPS_BANNER_AD = "show_all_apps_banner_ad";
    private static final String KEY_ENABLE_ALL_APPS_OXBANNER = "enable_all_apps_oxbanner";
    private static final String KEY_LOCKER_DEFAULT_SWITCH = "locker_default_switch";
    private static final String KEY_LOCKER_FORCE_SWITCH = "locker_force_switch";
    private static final String KEY_SHOW_BACK_WORKSPACE_FROM_ALL_APPS_AD = "show_back_workspace_from_all_apps_ad";
    private static final String KEY_SHOW_BACK_WORKSPACE_INTERVAL = "show_back_workspace_from_all_apps_ad_interval";

    private static final String KEY_APPS_PROMOTE_THEME_ICON_ENABLED = "apps_promote_theme_icon_enabled";
    private static final String KEY_APPS_PROMOTE_THEME_ICON_LIST_INFO = "apps_promote_theme_icon_list_info";

    private static final String KEY_SHOW_INCALL_THEME_DETAIL_AD = "show_incall_theme_detail_ad";
    private static final String KEY_SHOW_PROMPT_CLEANER_NOTIFICATION = "show_prompt_cleaner_notification";
    private static final String KEY_USER_PRESENT_PUSH = "user_present_push";
    private static final String KEY_ENABLE_RATE_US_DIALOG = "enable_rate_us_dialog";
    private static final String KEY_ENABLE_RECOMMEND_PANEL_FB_AD = "enable_recommend_panel_fb_ad";
    private static final String KEY_ENABLE_FOLDER_EXCHANGE_AD = "enable_folder_exchange_ad";
    private static final String KEY_FOLDER_AD_TYPE = "folder_ad_type";
    private static final String KEY_RECOMMEND_AD_TYPE = "recommend_ad_type";
    private static final String KEY_ENABLE_ALL_APPS_FB_AD = "enable_all_apps_fb_ad";
    private static final String KEY_ENABLE_FOLDER_FB_AD = "enable_folder_fb_ad";
    private static final String KEY_ENABLE_LOCKER_BANNER_FB_AD = "enable_locker_banner_fb_ad";
    private static final String KEY_ENABLE_SEARCH_BANNER_FB_AD = "enable_search_banner_fb_ad";
    private static final String KEY_ENABLE_MOBITECH_TREND = "enable_mobitech_trend";
    private static final String KEY_FONT_REMOVE_DELAY_SEC = "font_remove_delay_sec";
    private static final String KEY_SHOW_THEME_STORE_MORE_TAG = "show_theme_store_more_tag";
    private static final String KEY_CAMPAIGN_GOOGLE_ADS_THEME = "campaign_google_ads_theme_key";
    private static final String KEY_CAMPAIGN_YOUTUBE_ADS_THEME = "campaign_youtube_ads_theme_key";
    private static final String KEY_ENABLE_CLEAR_DEFAULT_LAUNCHER = "enable_clear_default_launcher";
    private static final String KEY_ENABLE_GO_TO_WALLPAPER_AT_START_UP = "enable_go_to_wallpaper_at_start_up";
    private static final String KEY_SHOW_INSTALLED_PKG_DETAIL_STARTUP = "show_installed_pkg_detail_startup";
    private static final String KEY_DETAIL_REDIRECT_FROM_STARTUP = "detail_redirect_from_startup";
    private static final String KEY_TEST_VALUE = "test_value";

    private static final String KEY_SEARCH_RECOMMEND_TYPE = "search_recommend_type";
    private static final String KEY_GAME_PAGE_ID = "game_page_id";

    /**
     * Switch values are compared ignoring case, so "ON" also counts as on.
     */
    private static final String VALUE_ON = "on";
    private static final String VALUE_OFF = "off";
    private static final String VALUE_EMPTY_LIST = "[]";
    private static final String DEFAULT_EMPTY = "";

    /**
     * Stored as a String, so getGreetingViewMaxLoadAdTimeMs can cast the map entry to String and
     * parse it.
     */
    private static final String DEFAULT_LOAD_AD_TIME_MS = "7000";
    private static final int DEFAULT_MAX_GREETINGS_PER_DAY = 24;
    private static final long DEFAULT_GREETING_INTERVAL_SEC = 3600L;
    /**
     * 10800 s is three hours.
     */
    private static final int DEFAULT_UNCHARGED_INTERVAL_SEC = 10800;

    private static final int DEFAULT_UNINSTALL_POPUP_COUNT = 0;
    private static final int DEFAULT_UNCHARGED_POPUP_COUNT = 0;
    private static final int DEFAULT_BATTERY_LOW_POPUP_COUNT = 0;
    private static final int DEFAULT_CLEAN_POPUP_COUNT = 0;
    private static final int DEFAULT_SEARCH_RECOMMEND_TYPE = 0;
    private static final int DEFAULT_ONE_L = 1;
    private static final int DEFAULT_ONE = 1;
    private static final int DEFAULT_TWO = 2;
    private static final int DEFAULT_FIVE = 5;

    private static final String DEFAULT_GOOGLE_CAMPAIGN_KEY = "2d1mg9dpKd";
    private static final String DEFAULT_YOUTUBE_CAMPAIGN_KEY = "2d1mg9dpKd";
    /**
     * A JSON object whose apps_promote_theme_icon_list array has ten entries, each with icon,
     * icon_type, theme_package and recommend_key fields.
     */
    private static final String DEFAULT_APPS_PROMOTE_ICON_LIST = "{\"apps_promote_theme_icon_list\":[{\"icon\":\"Blood-Wolf-King.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.blood.wolf.king\",\"recommend_key\":\"XSV16hctRf\"},{\"icon\":\"Cute-Kitty-Cat.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.cute.kitty.cat\",\"recommend_key\":\"PZxXMBldD5\"},{\"icon\":\"cute-panda.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.cute.panda\",\"recommend_key\":\"FCnLaMOg4R\"},{\"icon\":\"emoji.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.zipper.smiley.emoji\",\"recommend_key\":\"hdTDBkyZSi\"},{\"icon\":\"Fire-Weed-Rasta.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.fire.weed.rasta\",\"recommend_key\":\"w80MakpKZI\"},{\"icon\":\"glitter_love.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.live.glitter.love\",\"recommend_key\":\"GRcIP0qSUd\"},{\"icon\":\"Glitter-Galaxy.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.glitter.galaxy.unicorn\",\"recommend_key\":\"AISh-4BYQY\"},{\"icon\":\"Pink-Cute-Kitty.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.pink.cute.kitty\",\"recommend_key\":\"31xFTiDWpl\"},{\"icon\":\"Pink-Shiny-Eiffel-Paris.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.pink.shiny.eiffel.paris\",\"recommend_key\":\"lC-t2lxpit\"},{\"icon\":\"Smoke-Heart.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.smoke.heart\",\"recommend_key\":\"FmnHYgWvKI\"}]}\n";

    /**
     * UNDEFINE is returned only by getLockerForceSwitch, when the value is non-empty but neither
     * "on" nor "off".
     */
    public enum SwitchState {
        ON, OFF, UNDEFINE
    }

    /**
     * The synchronized modifier adds locking on top of the holder's class-initialization
     * guarantee.
     */
    public static synchronized ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ConfigManager() {
        // Firebase must be initialized before FirebaseRemoteConfig.getInstance is called in
        // initDefaults.
        FirebaseApp.initializeApp(LauncherApplication.getInstance());
        initDefaults();
    }

    /**
     * Idempotent: it is rerun on every read, but it fills the map only when the map is empty and
     * sets up Remote Config only while remoteConfig is null.
     */
    private void initDefaults() {
        if (defaultValues.size() == 0) {
            defaultValues.put(KEY_SHOW_GREETING, VALUE_OFF);
            defaultValues.put(KEY_GREETING_VIEW_MAX_LOAD_AD_TIME_MS, DEFAULT_LOAD_AD_TIME_MS);
            // These two defaults are numbers rather than strings, so they must be read with
            // getLong; casting them to String would throw ClassCastException.
            defaultValues.put(KEY_GREETING_MAX_COUNT_ONE_DAY, DEFAULT_MAX_GREETINGS_PER_DAY);
            defaultValues.put(KEY_SHOW_GREETING_INTERVAL_SEC, DEFAULT_GREETING_INTERVAL_SEC);

            defaultValues.put(KEY_UNINSTALL_APP_POPUP_COUNT, String.valueOf(DEFAULT_UNINSTALL_POPUP_COUNT));
            defaultValues.put(KEY_UNCHARGED_POPUP_COUNT, String.valueOf(DEFAULT_UNCHARGED_POPUP_COUNT));
            defaultValues.put(KEY_UNCHARGED_POPUP_INTERVAL_SEC, String.valueOf(DEFAULT_UNCHARGED_INTERVAL_SEC));
            defaultValues.put(KEY_BATTERY_LOW_APP_POPUP_COUNT, String.valueOf(DEFAULT_BATTERY_LOW_POPUP_COUNT));
            defaultValues.put(KEY_CLEAN_APP_POPUP_COUNT, String.valueOf(DEFAULT_CLEAN_POPUP_COUNT));

            defaultValues.put(KEY_BADGE_FOR_APPS, DEFAULT_EMPTY);
            defaultValues.put(KEY_BADGE_FOR_THEME_CENTER_ITEMS, DEFAULT_EMPTY);

            defaultValues.put(KEY_SHOW_ALL_APPS_BANNER_AD, VALUE_OFF);
            defaultValues.put(KEY_LOCKER_DEFAULT_SWITCH, VALUE_OFF);
            defaultValues.put(KEY_LOCKER_FORCE_SWITCH, VALUE_OFF);
            defaultValues.put(KEY_SHOW_BACK_WORKSPACE_FROM_ALL_APPS_AD, VALUE_OFF);
            // String form of FETCH_CACHE_EXPIRY_MS, i.e. "3600000".
            defaultValues.put(KEY_SHOW_BACK_WORKSPACE_INTERVAL, String.valueOf(FETCH_CACHE_EXPIRY_MS));

            defaultValues.put(KEY_APPS_PROMOTE_THEME_ICON_ENABLED, VALUE_ON);
            defaultValues.put(KEY_APPS_PROMOTE_THEME_ICON_LIST_INFO, String.valueOf(DEFAULT_APPS_PROMOTE_ICON_LIST));

            defaultValues.put(KEY_SHOW_INCALL_THEME_DETAIL_AD, VALUE_OFF);
            defaultValues.put(KEY_SHOW_PROMPT_CLEANER_NOTIFICATION, VALUE_OFF);

            defaultValues.put(KEY_USER_PRESENT_PUSH, DEFAULT_EMPTY);

            defaultValues.put(KEY_ENABLE_ALL_APPS_OXBANNER, VALUE_OFF);
            defaultValues.put(KEY_ENABLE_RATE_US_DIALOG, VALUE_OFF);
            defaultValues.put(KEY_ENABLE_RECOMMEND_PANEL_FB_AD, VALUE_ON);
            defaultValues.put(KEY_ENABLE_ALL_APPS_FB_AD, VALUE_ON);
            defaultValues.put(KEY_ENABLE_FOLDER_FB_AD, VALUE_ON);
            defaultValues.put(KEY_ENABLE_LOCKER_BANNER_FB_AD, VALUE_ON);
            defaultValues.put(KEY_ENABLE_SEARCH_BANNER_FB_AD, VALUE_ON);
            defaultValues.put(KEY_ENABLE_MOBITECH_TREND, VALUE_ON);
            // Stored as the Integer 5, which is why getFontRemoveDelaySec turns it into text with
            // String.valueOf instead of a String cast.
            defaultValues.put(KEY_FONT_REMOVE_DELAY_SEC, DEFAULT_FIVE);
            defaultValues.put(KEY_SHOW_THEME_STORE_MORE_TAG, VALUE_ON);
            defaultValues.put(KEY_CAMPAIGN_GOOGLE_ADS_THEME, DEFAULT_GOOGLE_CAMPAIGN_KEY);
            defaultValues.put(KEY_CAMPAIGN_YOUTUBE_ADS_THEME, DEFAULT_YOUTUBE_CAMPAIGN_KEY);
            defaultValues.put(KEY_ENABLE_CLEAR_DEFAULT_LAUNCHER, VALUE_OFF);
            defaultValues.put(KEY_GAME_PAGE_ID, DEFAULT_ONE_L);
            defaultValues.put(KEY_ENABLE_GO_TO_WALLPAPER_AT_START_UP, VALUE_OFF);
            defaultValues.put(KEY_SHOW_INSTALLED_PKG_DETAIL_STARTUP, VALUE_ON);
            defaultValues.put(KEY_DETAIL_REDIRECT_FROM_STARTUP, VALUE_EMPTY_LIST);
            defaultValues.put(KEY_SEARCH_RECOMMEND_TYPE, String.valueOf(DEFAULT_SEARCH_RECOMMEND_TYPE));
            defaultValues.put(KEY_TEST_VALUE, VALUE_OFF);
            defaultValues.put(KEY_FOLDER_AD_TYPE, DEFAULT_ONE);
            defaultValues.put(KEY_ENABLE_FOLDER_EXCHANGE_AD, VALUE_ON);
            defaultValues.put(KEY_RECOMMEND_AD_TYPE, DEFAULT_TWO);
        }

        // remoteConfig is assigned before the try, so a failure inside it leaves a non-null
        // instance and this block is not entered again.
        if (remoteConfig == null) {
            fetchStartTime = System.currentTimeMillis();
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            if (remoteConfig != null) {
                try {
                    remoteConfig.setConfigSettings(configSettings);
                    onConfigReady();
                    // Defaults are registered before the first fetch, so the getters see these
                    // values until fetched values are activated.
                    remoteConfig.setDefaults(defaultValues);
                    // Any exception from settings, defaults or fetch is swallowed; the getters
                    // still work with whatever state was reached.
                    fetchRemoteConfig();
                } catch (Exception ignore) {
                }
            }
        }
    }

    private void onConfigReady() {
    }

    /**
     * Requests a fetch; only on success are the fetched values activated and the test-value change
     * checked. Failures have no listener and are ignored.
     */
    private void fetchRemoteConfig() {
        if (remoteConfig != null) {
            // Captured before fetching so the callback can tell whether activation changed it.
            final String previousTestValue = getTestValue();

            remoteConfig.fetch(FETCH_INTERVAL_SEC).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                    // Fetched values become visible to getString and getLong only after
                    // activation.
                    remoteConfig.activateFetched();

                    // Report once, the first time the activated test value differs from the one seen before fetching
                    if (!LauncherPrefs.getInstance().getBoolean2("pref_firebase_test_value_changed")) {
                        String newTestValue = getTestValue();
                        if (!TextUtils.equals(previousTestValue, newTestValue)) {
                            // Example: a success 9,000,000 ms after fetchStartTime gives 2 hours,
                            // because toHours truncates 2.5 hours.
                            long timeConsume = System.currentTimeMillis() - fetchStartTime;
                            long hours = TimeUnit.MILLISECONDS.toHours(timeConsume);
                            EventParams.ParamsBuilder event = new EventParams.ParamsBuilder();
                            event.put("load_time", Long.toString(hours));
                            LauncherTracker.trackEvent(LauncherApplication.getInstance(), "none", "", "data_changed", event);
                            // Set after tracking so the event is sent at most once per install,
                            // even though later fetches run this callback again.
                            LauncherPrefs.getInstance().putBoolean2("pref_firebase_test_value_changed", true);
                        }
                    }
                }
            });
        }
    }

    public boolean isShowGreeting() {
        return readSwitch(KEY_SHOW_GREETING);
    }

    public boolean isEnableAllAppsOxBanner() {
        return readSwitch(KEY_ENABLE_ALL_APPS_OXBANNER);
    }

    public boolean isEnableRateUsDialog() {
        return readSwitch(KEY_ENABLE_RATE_US_DIALOG);
    }

    /**
     * Follows the same rule as readSwitch: a non-empty remote value decides, and otherwise the map
     * default "off" applies.
     */
    public boolean isClearDefaultLauncher() {
        String defaultValue = (String) defaultValues.get(KEY_ENABLE_CLEAR_DEFAULT_LAUNCHER);
        String value = getString(KEY_ENABLE_CLEAR_DEFAULT_LAUNCHER, defaultValue);
        if (!TextUtils.isEmpty(value)) {
            return "on".equalsIgnoreCase(value);
        }
        return "on".equalsIgnoreCase(defaultValue);
    }

    public boolean isShowAllAppsBannerAd() {
        return readSwitch(KEY_SHOW_ALL_APPS_BANNER_AD);
    }

    public boolean isEnableRecommendPanelFbAd() {
        return readSwitch(KEY_ENABLE_RECOMMEND_PANEL_FB_AD);
    }

    public boolean isEnableAllAppsFbAd() {
        return readSwitch(KEY_ENABLE_ALL_APPS_FB_AD);
    }

    public boolean isEnableFolderFbAd() {
        return readSwitch(KEY_ENABLE_FOLDER_FB_AD);
    }

    public boolean isEnableFolderExchangeAd() {
        return readSwitch(KEY_ENABLE_FOLDER_EXCHANGE_AD);
    }

    public boolean isEnableLockerBannerFbAd() {
        return readSwitch(KEY_ENABLE_LOCKER_BANNER_FB_AD);
    }

    public boolean isEnableSearchBannerFbAd() {
        // The compile-time FeatureConfig flag takes priority, so the remote switch is not read
        // when it is off.
        if (!FeatureConfig.SEARCH_AD_ENABLED) return false;
        return readSwitch(KEY_ENABLE_SEARCH_BANNER_FB_AD);
    }

    /**
     * The default is "7000" ms, parsed from the string default when the remote value is empty or
     * not a number.
     */
    public long getGreetingViewMaxLoadAdTimeMs() {
        // The map default is the String "7000", so the cast is valid and the final parse cannot
        // fail.
        String defaultValue = (String) defaultValues.get(KEY_GREETING_VIEW_MAX_LOAD_AD_TIME_MS);
        String value = getString(KEY_GREETING_VIEW_MAX_LOAD_AD_TIME_MS, defaultValue);
        // Example: "7500" returns 7500, while "7s" logs the parse error and falls through to 7000.
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                Logger3.logVerboseError(LOG_TAG, "Fail to parse KEY_GREETING_VIEW_MAX_LOAD_AD_TIME_MS", e);
            }
        }
        return Long.parseLong(defaultValue);
    }

    /**
     * The constant default is used only when remoteConfig is null; otherwise Remote Config returns
     * the registered default 3600.
     */
    public long getShowGreetingIntervalSec() {
        return getLong(KEY_SHOW_GREETING_INTERVAL_SEC, DEFAULT_GREETING_INTERVAL_SEC);
    }

    /**
     * The narrowing cast keeps only the low 32 bits, so a remote value beyond the int range would
     * wrap.
     */
    public int getShowGreetingMaxCountOneDay() {
        return (int) getLong(KEY_GREETING_MAX_COUNT_ONE_DAY, DEFAULT_MAX_GREETINGS_PER_DAY);
    }

    /**
     * True only for a non-empty value exactly equal to "on" or "off", compared case-sensitively,
     * unlike readSwitch.
     */
    private boolean isSwitchValue(@NonNull String key) {
        String value = getString(key, null);
        return !TextUtils.isEmpty(value) && (VALUE_ON.contentEquals(value) || VALUE_OFF.contentEquals(value));
    }

    /**
     * Example: "12" is true; "-1", "1.5" and an empty value are false, because isDigitsOnly
     * rejects signs and dots.
     */
    private boolean isDigitsValue(@NonNull String key) {
        String value = getString(key, null);
        return !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value);
    }

    private boolean hasValue(@NonNull String key) {
        String value = getString(key, null);
        return !TextUtils.isEmpty(value);
    }

    /**
     * The central string read. Running initDefaults and fetchRemoteConfig first means any getter
     * can finish initialization and request a refresh.
     */
    @Nullable
    private String getString(@NonNull String key, @Nullable String defaultValue) {
        initDefaults();
        fetchRemoteConfig();
        // defaultValue is returned only when Remote Config could not be obtained; otherwise the
        // registered default or the fetched value comes from Remote Config.
        return remoteConfig != null ? remoteConfig.getString(key) : defaultValue;
    }

    /**
     * Same order as getString, but reads a number; defaultValue matters only while remoteConfig is
     * null.
     */
    private long getLong(@NonNull String key, long defaultValue) {
        initDefaults();
        fetchRemoteConfig();
        return remoteConfig != null ? remoteConfig.getLong(key) : defaultValue;
    }

    /**
     * Example: "3" returns 3. A non-numeric value, or null when remoteConfig is null and no
     * default is set, throws and returns 0.
     */
    public int getUninstallAppPopupCount() {
        String count = getString(KEY_UNINSTALL_APP_POPUP_COUNT, (String) defaultValues.get(KEY_UNINSTALL_APP_POPUP_COUNT));
        try {
            return Integer.parseInt(count);
        } catch (Exception e) {
            Logger3.logVerboseError(LOG_TAG, "Fail to parse UninstallAppPopupCountGlobal", e);
            return DEFAULT_UNINSTALL_POPUP_COUNT;
        }
    }

    /**
     * Default 10800 s; a value that cannot be parsed logs and also returns 10800.
     */
    public int getUnchargedPopupIntervalSec() {
        String count = getString(KEY_UNCHARGED_POPUP_INTERVAL_SEC, (String) defaultValues.get(KEY_UNCHARGED_POPUP_INTERVAL_SEC));
        try {
            return Integer.parseInt(count);
        } catch (Exception e) {
            Logger3.logVerboseError(LOG_TAG, "Fail to parse KEY_UNCHARGED_POPUP_INTERVAL_SEC", e);
            return DEFAULT_UNCHARGED_INTERVAL_SEC;
        }
    }

    public int getUnchargedPopupCount() {
        String count = getString(KEY_UNCHARGED_POPUP_COUNT, (String) defaultValues.get(KEY_UNCHARGED_POPUP_COUNT));
        try {
            return Integer.parseInt(count);
        } catch (Exception e) {
            Logger3.logVerboseError(LOG_TAG, "Fail to parse UnchargedPopupCountGlobal", e);
            return DEFAULT_UNCHARGED_POPUP_COUNT;
        }
    }

    public int getBatteryLowAppPopupCount() {
        String count = getString(KEY_BATTERY_LOW_APP_POPUP_COUNT, (String) defaultValues.get(KEY_BATTERY_LOW_APP_POPUP_COUNT));
        try {
            return Integer.parseInt(count);
        } catch (Exception e) {
            Logger3.logVerboseError(LOG_TAG, "Fail to parse BatteryLowPopupCountGlobal", e);
            return DEFAULT_BATTERY_LOW_POPUP_COUNT;
        }
    }

    public int getCleanAppPopupCount() {
        String count = getString(KEY_CLEAN_APP_POPUP_COUNT, (String) defaultValues.get(KEY_CLEAN_APP_POPUP_COUNT));
        try {
            return Integer.parseInt(count);
        } catch (Exception e) {
            Logger3.logVerboseError(LOG_TAG, "Fail to parse CleanPopupCountGlobal", e);
            return DEFAULT_CLEAN_POPUP_COUNT;
        }
    }

    /**
     * TextUtils.isEmpty treats null as empty, so this returns DEFAULT_EMPTY rather than null.
     */
    @Nullable
    public String getBadgeForApps() {
        String value = getString(KEY_BADGE_FOR_APPS, (String) defaultValues.get(KEY_BADGE_FOR_APPS));
        return !TextUtils.isEmpty(value) ? value : DEFAULT_EMPTY;
    }

    @Nullable
    public String getBadgeForThemeCenterItems() {
        String value = getString(KEY_BADGE_FOR_THEME_CENTER_ITEMS, (String) defaultValues.get(KEY_BADGE_FOR_THEME_CENTER_ITEMS));
        return !TextUtils.isEmpty(value) ? value : DEFAULT_EMPTY;
    }

    public boolean isLockerDefaultSwitch() {
        return readSwitch(KEY_LOCKER_DEFAULT_SWITCH);
    }

    public boolean isShowBackWorkspaceFromAllAppsAd() {
        return readSwitch(KEY_SHOW_BACK_WORKSPACE_FROM_ALL_APPS_AD);
    }

    /**
     * Unlike the count getters, a bad value is not logged and falls back to parsing the map
     * default "3600000".
     */
    public long getShowBackWorkspaceFromAllAppsAdInterval() {
        String defaultValue = (String) defaultValues.get(KEY_SHOW_BACK_WORKSPACE_INTERVAL);
        String value = getString(KEY_SHOW_BACK_WORKSPACE_INTERVAL, defaultValue);
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return Long.parseLong(defaultValue);
        }
    }

    public boolean isAppsPromoteThemeIconEnabled() {
        return readSwitch(KEY_APPS_PROMOTE_THEME_ICON_ENABLED);
    }

    /**
     * Returns the raw JSON text; callers parse it. An empty remote value yields the built-in
     * ten-entry list.
     */
    public String getAppsPromoteThemeIconListInfo() {
        String defaultValue = (String) defaultValues.get(KEY_APPS_PROMOTE_THEME_ICON_LIST_INFO);
        String value = getString(KEY_APPS_PROMOTE_THEME_ICON_LIST_INFO, defaultValue);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public String getUserPresentPush() {
        String defaultValue = (String) defaultValues.get(KEY_USER_PRESENT_PUSH);
        String value = getString(KEY_USER_PRESENT_PUSH, defaultValue);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * null is passed as the fallback, so when remoteConfig is missing the empty check below
     * substitutes the map default "off".
     */
    public SwitchState getLockerForceSwitch() {
        String defaultValue = (String) defaultValues.get(KEY_LOCKER_FORCE_SWITCH);
        String value = getString(KEY_LOCKER_FORCE_SWITCH, null);
        value = !TextUtils.isEmpty(value) ? value : defaultValue;
        // Example: "ON" gives ON, "off" gives OFF, "auto" gives UNDEFINE, and an empty value gives
        // OFF through the default.
        return "on".equalsIgnoreCase(value) ? SwitchState.ON : "off".equalsIgnoreCase(value) ? SwitchState.OFF : SwitchState.UNDEFINE;
    }

    public boolean isShowIncallThemeDetailAd() {
        return readSwitch(KEY_SHOW_INCALL_THEME_DETAIL_AD);
    }

    public boolean isShowPromptCleanerNotification() {
        return readSwitch(KEY_SHOW_PROMPT_CLEANER_NOTIFICATION);
    }

    public boolean isEnableMobitechTrend() {
        return readSwitch(KEY_ENABLE_MOBITECH_TREND);
    }

    /**
     * No default is registered for this key, so the caller must handle whatever Remote Config
     * returns, or null while remoteConfig is null.
     */
    @Nullable
    public String getGreetingRules() {
        return getString(KEY_GREETING_RULES, null);
    }

    /**
     * A value that cannot be parsed returns 5 after logging.
     */
    public int getFontRemoveDelaySec() {
        String count = getString(KEY_FONT_REMOVE_DELAY_SEC, String.valueOf(defaultValues.get(KEY_FONT_REMOVE_DELAY_SEC)));
        try {
            return Integer.parseInt(count);
        } catch (Exception e) {
            Logger3.logVerboseError(LOG_TAG, "Fail to parse KEY_UNCHARGED_POPUP_INTERVAL_SEC", e);
            return DEFAULT_FIVE;
        }
    }

    public boolean isShowThemeStoreMoreTag() {
        return readSwitch(KEY_SHOW_THEME_STORE_MORE_TAG);
    }

    /**
     * The cast works because this default is a String; an empty value is replaced by the constant
     * key.
     */
    public String getCampaignGoogleAdsThemeKey() {
        String value = getString(KEY_CAMPAIGN_GOOGLE_ADS_THEME, (String) defaultValues.get(KEY_CAMPAIGN_GOOGLE_ADS_THEME));
        if (TextUtils.isEmpty(value)) {
            return DEFAULT_GOOGLE_CAMPAIGN_KEY;
        }
        return value;
    }

    public String getCampaignYoutubeAdsThemeKey() {
        String value = getString(KEY_CAMPAIGN_YOUTUBE_ADS_THEME, (String) defaultValues.get(KEY_CAMPAIGN_YOUTUBE_ADS_THEME));
        if (TextUtils.isEmpty(value)) {
            return DEFAULT_YOUTUBE_CAMPAIGN_KEY;
        }
        return value;
    }

    public boolean isEnableGoToWallpaperAtStartUp() {
        return readSwitch(KEY_ENABLE_GO_TO_WALLPAPER_AT_START_UP);
    }

    public boolean isShowInstalledPkgDetailStartup() {
        return readSwitch(KEY_SHOW_INSTALLED_PKG_DETAIL_STARTUP);
    }

    /**
     * Shared switch rule: a non-empty value is on only if it equals "on" ignoring case (e.g. "yes"
     * is off); an empty value falls back to the map default. The String cast requires the key's
     * default to be a String or absent.
     */
    private boolean readSwitch(@NonNull String key) {
        String defaultValue = (String) defaultValues.get(key);
        String value = getString(key, defaultValue);
        if (!TextUtils.isEmpty(value)) {
            return "on".equalsIgnoreCase(value);
        }
        return "on".equalsIgnoreCase(defaultValue);
    }

    /**
     * Read with getLong because the map default is the Integer 1.
     */
    public int getGamePageId() {
        return (int) getLong(KEY_GAME_PAGE_ID, DEFAULT_ONE_L);
    }

    /**
     * An empty value becomes "[]", so callers always receive text that parses as a JSON array when
     * the remote value is empty.
     */
    public String getDetailRedirectFromStartup() {
        String defaultValue = (String) defaultValues.get(KEY_DETAIL_REDIRECT_FROM_STARTUP);
        String value = getString(KEY_DETAIL_REDIRECT_FROM_STARTUP, defaultValue);
        return TextUtils.isEmpty(value) ? VALUE_EMPTY_LIST : value;
    }

    /**
     * A value that cannot be parsed silently returns 0, with no log.
     */
    public int getSearchRecommendType() {
        String defaultValue = (String) defaultValues.get(KEY_SEARCH_RECOMMEND_TYPE);
        String value = getString(KEY_SEARCH_RECOMMEND_TYPE, defaultValue);
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return DEFAULT_SEARCH_RECOMMEND_TYPE;
        }
    }

    /**
     * Reads remoteConfig directly instead of through getString, because getString calls
     * fetchRemoteConfig, which calls this method, and would recurse without end.
     */
    private String getTestValue() {
        String value = (String) defaultValues.get(KEY_TEST_VALUE);
        if (remoteConfig != null) {
            value = remoteConfig.getString(KEY_TEST_VALUE);
        }
        // An empty value reads as "off", so the first comparison in fetchRemoteConfig never sees
        // an empty string.
        if (TextUtils.isEmpty(value)) {
            return VALUE_OFF;
        }
        return value;
    }

    /**
     * Defaults 1 here and 2 in getRecommendAdType match the Integer values in the default map.
     */
    public int getFolderAdType() {
        return (int) getLong(KEY_FOLDER_AD_TYPE, 1);
    }

    public int getRecommendAdType() {
        return (int) getLong(KEY_RECOMMEND_AD_TYPE, 2);
    }
}
