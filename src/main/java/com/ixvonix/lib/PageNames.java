/*
 * String identifiers for the splash and main pages, the cleaner, boost, battery and cooler pages
 * with their result pages, an empty-result page and a guide-window page. The file also holds key
 * names for show, show type, animation and result.
 */
package com.ixvonix.lib;

/**
 * Page name and related key constants
 */
public class PageNames {

    public static final String pageSplash = "page_splash";
    public static final String pageMain = "page_main";
    public static final String pageCleaner = "page_cleaner";
    public static final String pageCleanerResult = "page_cleaner_result";
    public static final String pageEmptyResult = "page_empty_result";
    public static final String pageBoost = "page_boost";
    public static final String pageBoostResult = "page_boost_result";
    public static final String pageBattery = "page_battery";
    public static final String pageBatteryResult = "page_battery_result";
    public static final String pageCooler = "page_cooler";
    public static final String pageCoolerResult = "page_cooler_result";

    /**
     * These are key names, not page ids.
     */
    public static final String keyShow = "show";
    public static final String keyShowType = "show_type";
    public static final String keyAnimation = "animation";
    public static final String keyResult = "result";

    public static final String pageGuideWindow = "page_guide_window";
}
