/*
 * Gives every caller one SharedPreferenceHelper bound to the file named by prefFileName, plus the
 * public key strings used with it for scan, clean, boost, battery, cool and temperature-unit
 * entries.
 */
package com.ixvonix.lib;

public class CleanPrefs {
    private static final String prefFileName = "shared_pref_clean";
    public static final String keyLatestScanned = "key_latest_scanned";
    public static final String keyLatestCleaned = "key_latest_cleaned";
    public static final String keyLatestBoosted = "key_latest_boosted";
    public static final String keyLatestBatteryOptimized = "key_latest_battery_optimized";
    public static final String keyLatestCooled = "key_latest_cooled";

    public static final String keyUserSelectedTemperatureUnit = "key_user_selected_temperature_unit";

    /**
     * Built once when the class loads; getSharedPrefs returns this same instance each time.
     */
    private static final SharedPreferenceHelper sharedPrefs = new SharedPreferenceHelper(prefFileName);

    public static SharedPreferenceHelper getSharedPrefs() {
        return sharedPrefs;
    }

}
