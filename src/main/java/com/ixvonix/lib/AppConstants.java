/*
 * Holds the string and int constants the app shares: event names and categories, stored-value
 * keys, parameter keys, ad event prefixes and item names. The class has no behaviour. Its values
 * matter only as exact strings, so the value, not the constant's name, is what other code matches.
 */
package com.ixvonix.lib;

/**
 * Constants related to application
 */
public class AppConstants {

    /**
     * Feature type values. BOOST_TYPE, COOLER_CPU_TYPE and BATTERY_TYPE hold the same strings as
     * the matching _CATEGORY constants further down.
     */
    public static final String BOOST_TYPE = "boost";
    public static final String COOLER_CPU_TYPE = "cooler_cpu";
    public static final String BATTERY_TYPE = "battry";
    /**
     * Holds the same value as JUNK_FILE_ITEM_TYPE.
     */
    public static final String JUNK_FILE_TYPE = "junk_file" ;
    /**
     * Upper-case event names. Suffixes such as _EVENT and _KEY are not part of the values, e.g.
     * CLICK_SETTING_EVENT holds CLICK_SETTING and AD_LOADED_TIME_KEY holds AD_LOADED_TIME.
     */
    public static final String CLICK_SETTING_EVENT = "CLICK_SETTING";
    public static final String AD_LOADED_TIME_KEY = "AD_LOADED_TIME";
    public static final String AD_CLICK_TIME_KEY = "AD_CLICK_TIME";
    public static final String DISPLAY_AUTO_BOOST_EVENT = "DISPLAY_AUTO_BOOST";
    public static final String DISPLAY_AUTO_CLEAN_EVENT = "DISPLAY_AUTO_CLEAN";
    /**
     * Boost, cool and junk click names follow one pattern, CLICK_ plus feature plus _TO_RESULT or
     * _TO_SCANNING, so a new feature's pair can be added in the same shape.
     */
    public static final String CLICK_BOOST_TO_RESULT = "CLICK_BOOST_TO_RESULT";
    public static final String CLICK_BOOST_TO_SCANNING = "CLICK_BOOST_TO_SCANNING";
    public static final String CLICK_COOL_TO_RESULT = "CLICK_COOL_TO_RESULT";
    public static final String CLICK_COOL_TO_SCANNING = "CLICK_COOL_TO_SCANNING";
    public static final String CLICK_MENUE_CENTER_BOOST = "CLICK_MENUE_CENTER_BOOST";
    public static final String CLICK_JUNK_FILE_COMMON_FUNCATION = "CLICK_JUNK_FILE_COMMON_FUNCATION";
    public static final String CLICK_JUNK_FILE_TO_RESULT = "CLICK_JUNK_FILE_TO_RESULT";
    public static final String CLICK_JUNK_FILE_TO_SCANNING = "CLICK_JUNK_FILE_TO_SCANNING";
    public static final String CLICK_Q_BOOST = "CLICK_Q_BOOST";
    /**
     * Back-button and float-button click names, each value equal to its constant name.
     */
    public static final String CLICK_BOOST_BACK = "CLICK_BOOST_BACK";
    public static final String CLICK_JUNK_BACK = "CLICK_JUNK_BACK";
    public static final String CLICK_BOOST_RESULT_BACK = "CLICK_BOOST_RESULT_BACK";
    public static final String CLICK_JUNK_RESULT_BACK = "CLICK_JUNK_RESULT_BACK";
    public static final String CLICK_JUNK_FLOAT_BUTTON = "CLICK_JUNK_FLOAT_BUTTON";
    public static final String CLICK_BOOST_FLOAT_BUTTON = "CLICK_BOOST_FLOAT_BUTTON";
    public static final String CLICK_BATTERY_FLOAT_BUTTON = "CLICK_BATTERY_FLOAT_BUTTON";
    public static final String FLASH_ACTION = "FLASH_ACTION";

    //Notification Name
    public static final String NOTIFICATION_NAME = "NOTIFICATION_NAME";

    // Default analytic tag
    public static final String DEFAULT_TAG = "default";
    public static final String SHARED_PREFS_NAME = "OWLSPN";
    /**
     * Lower-case keys. Some values keep a _key suffix and some drop it, e.g.
     * boost_last_load_time_key beside app_shortcut. Copy the value rather than deriving it from
     * the constant name.
     */
    public static final String APP_SHORTCUT_KEY = "app_shortcut";
    public static final String BOOST_LAST_LOAD_TIME_KEY = "boost_last_load_time_key";
    public static final String CLEAN_LAST_LOAD_TIME_KEY = "clean_last_load_time_key";
    public static final String COOLER_LAST_LOAD_TIME_KEY = "cooler_last_load_time_key";
    public static final String USER_FIRST_INSTALL_TIME_KEY = "user_first_install_time_key";
    public static final String COOLER_TIP_CLICKED_KEY = "cooler_tip_clicked";
    public static final String SILENCE_MODE_KEY = "silence_mode";
    public static final String NEXT_ACTIVITY_KEY = "next_activity";
    public static final String PROCESSING_NATIVE_AD_ID_KEY = "processing_native_ad_id";
    public static final String PROCESSING_NATIVE_AD_CALLBACK_KEY = "processing_native_ad_callback_key";
    public static final String DONE_NATIVE_AD_ID_KEY = "done_native_ad_id";
    public static final String DONE_NATIVE_AD_CALLBACK_KEY = "done_native_ad_callback_key";
    public static final String DISPLAY_COUNT_KEY = "display_count_key";
    public static final String AUTO_CLEAN_UNINSTALL_TIME_KEY = "auto_clean_uninstall_time_key";
    /**
     * Unlike its neighbours, this value is upper-case and equals its constant name.
     */
    public static final String BOOST_HAVE_INITED_FLAG = "BOOST_HAVE_INITED_FLAG";

    // Grade
    public static final int LEVEL_0 = 0;
    /**
     * The levels are consecutive ints from LEVEL_0 = 0 to LEVEL_6 = 6, seven in all, so a level
     * can be range-checked as LEVEL_0 <= level <= LEVEL_6.
     */
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;

    //event category start
    public final static String EVENT_CATEGORY_CLICK = "CATEGORY_CLICK";
    /**
     * There are four categories in all. Each value is its constant name with EVENT_ dropped, e.g.
     * EVENT_CATEGORY_AD holds CATEGORY_AD.
     */
    public final static String EVENT_CATEGORY_AD = "CATEGORY_AD";
    public final static String EVENT_CATEGORY_AUTO = "CATEGORY_AUTO";
    public final static String EVENT_CATEGORY_VIEW = "CATEGORY_VIEW";
    //event category end


    //Param Event start
    public final static String PLACEHOLDER_A = "";
    public final static String PLACEHOLDER_B = "";
    public final static String PLACEHOLDER_C = "";
    public final static String SCREEN_SWITCH = "SCREENT_SWITCH" ;
    /**
     * Toggle names, each value equal to its constant name.
     */
    public final static String NOTIFICATION_TOGGLE_SWITCH = "NOTIFICATION_TOGGLE_SWITCH" ;
    public final static String BOOST_REMINDER_NOTIFICATION_SWITCH = "BOOST_REMINDER_NOTIFICATION_SWITCH" ;
    public final static String JUNK_FILE_REMINDER_NOTIFICATION_SWITCH = "JUNK_FILE_REMINDER_NOTIFICATION_SWITCH" ;
    public final static String AUTO_CLEAN_SWITCH = "AUTO_CLEAN_SWITCH";
    public final static String LAST_CLICK_ONE_TAP_BOOST = "LAST_CLICK_ONE_TAP_BOOST";
    public final static String USER_SELECT_TEMPERATURE_UNIT = "USER_SELECT_TEMPARETURE_UNIT";
    /**
     * CHANNEL_KEY and STORE_KEY are lower-case, while RELEASE_STORE and GP_STORE hold upper-case
     * strings, GP_STORE being only GP.
     */
    public static final String CHANNEL_KEY = "channel";
    public static final String STORE_KEY = "store";
    public static final String RELEASE_STORE = "RELEASE_STORE";
    public static final String GP_STORE = "GP";
    /**
     * Both values equal their constant names.
     */
    public static final String OBSERVE_APP_BEHAVIOUR_EXIST = "OBSERVE_APP_BEHAVIOUR_EXIST" ;
    public static final String OBSERVE_APP_BEHAVIOUR_OPEN = "OBSERVE_APP_BEHAVIOUR_OPEN" ;

    /**
     * Short lower-case parameter names and action or result words. JUNK_FILE_ITEM_TYPE shares
     * junk_file with JUNK_FILE_TYPE, so the two cannot be told apart by value.
     */
    public static final String PAGE_KEY = "page";
    public static final String ITEM_KEY = "item";
    public static final String TECH_KEY = "tech";
    public static final String SHOW_ACTION = "show";
    public static final String CLICK_ACTION = "click";
    public static final String INPUT_ACTION = "input";
    public static final String SUCCESSED_RESULT = "successed";
    public static final String FAILED_RESULT = "failed";
    public static final String JUNK_FILE_ITEM_TYPE = "junk_file";
    //Param Event end

    //Notification tracking
    public static final String NOTIFICATION_WARNING_BOOST_CLICK = "NOTIFICATION_WARNNING_BOOST_CLICK" ;
    /**
     * Every notification click value starts with NOTIFICATION_ and ends with _CLICK.
     */
    public static final String NOTIFICATION_BOOST_CLICK = "NOTIFICATION_BOOST_CLICK" ;
    public static final String NOTIFICATION_CLEAN_TOGGLE_CLICK = "NOTIFICATION_CLEAN_TOGGLE_CLICK" ;
    public static final String NOTIFICATION_FLASH_CLICK = "NOTIFICATION_FLASH_CLICK" ;
    public static final String NOTIFICATION_MEMORY_CLICK = "NOTIFICATION_MEMORY_CLICK" ;
    public static final String NOTIFICATION_MAIN_CLICK = "NOTIFICATION_MAIN_CLICK" ;
    public static final String NOTIFICATION_COOLER_CLICK = "NOTIFICATION_COOLER_CLICK" ;



    //ad-request prefix
    public static final String AD_REQUEST_PREFIX = "AD_REQUEST_";

    //ad-loaded prefix
    public static final String FB_AD_LOADED_PREFIX = "FB_AD_LOADED_";
    /**
     * Each prefix value ends with an underscore, so a name appended to it stays separated, e.g.
     * FB_AD_CLICK_ plus X gives FB_AD_CLICK_X. The loaded, impression and click prefixes come in
     * two matching sets that differ only in their leading word.
     */
    public static final String FB_AD_IMPRESSION_PREFIX = "FB_AD_IMPRESSION_";
    public static final String FB_AD_CLICK_PREFIX = "FB_AD_CLICK_";

    public static final String ADMOB_AD_LOADED_PREFIX = "ADMOB_AD_LOADED_";
    public static final String ADMOB_AD_IMPRESSION_PREFIX = "ADMOB_AD_IMPRESSION_";
    public static final String ADMOB_AD_CLICK_PREFIX = "ADMOB_AD_CLICK_";

    //param keys
    public static final String APP_KEY_PARAM = "app_key";
    /**
     * Each parameter value is its constant name in lower case without _PARAM, e.g.
     * OS_VERSION_PARAM holds os_version.
     */
    public static final String APP_VERSION_PARAM = "app_version";
    public static final String OS_VERSION_PARAM = "os_version";
    public static final String AID_PARAM = "aid";
    public static final String GAID_PARAM = "gaid";
    public static final String DUID_PARAM = "duid";
    public static final String TIMESTAMP_PARAM = "timestamp";
    public static final String VS_PARAM = "vs";
    /**
     * A full URL rather than a parameter name like its neighbours.
     */
    public static final String CONFIG_URL = "http://www.config-host.example/api/v1/config";


    public static final String CLICK_BACK_ICON_KEY = "click_back_icon";

    /**
     * These repeat the values of BOOST_TYPE, COOLER_CPU_TYPE and BATTERY_TYPE, so an event tagged
     * through either name carries the same string.
     */
    public static final String BOOST_CATEGORY = "boost";
    public static final String COOLER_CPU_CATEGORY = "cooler_cpu";
    public static final String BATTERY_CATEGORY = "battry";
    /**
     * Lower-case item names. Most equal the constant name without _KEY, but not all, so copy the
     * value itself.
     */
    public static final String SETTING_KEY = "setting";
    public static final String UPDATES_KEY = "updates" ;
    public static final String RATE_KEY = "rate" ;
    public static final String FEEDBACK_KEY = "feedback" ;
    public static final String POLICY_KEY = "policy" ;
    public static final String NOTIFY_SWITCH_KEY = "notify_switch" ;
    public static final String BOOST_SWITCH_KEY = "boost_switch" ;
    public static final String JUNK_SWITCH_KEY = "junk_swich" ;
    public static final String AUTOCLICK_SWITCH_KEY = "autoclick_swich";
    public static final String ONETAP_SETTING_KEY = "onetap_setting" ;
    public static final String TEMPERATURE_UNIT_KEY = "tempareture_unit" ;

}
