/*
 * Stores launcher flags, timestamps and settings in one private SharedPreferences file, reached
 * through a single process-wide instance. Every accessor calls getPrefs, which looks the file up
 * from the application object, so that object must exist whenever an accessor runs. Writers use
 * apply, so the in-memory value changes at once and the disk write happens later. Readers return a
 * fixed default when a key is absent: false, 0, 1.0 or an empty string. Keyed helpers let callers
 * reach any key in the same file.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.launcher3.LauncherApplication;

public class LauncherPrefs {

    /**
     * Name of the backing file; ThemeConfigPrefs uses a different file, so keys here can't collide
     * with its keys.
     */
    public static final String MISC_PREFS_NAME = "misc_prefs";

    /**
     * Public keys let other code read or write these entries directly through getPrefs. A stored
     * value must keep the type its accessor uses, because SharedPreferences throws
     * ClassCastException when a key holds a different type.
     */
    public static final String LANDING_COMPLETE_KEY = "prefLandingComplete";
    public static final String REQUEST_APPLY_THEME_KEY = "prefRequestApplyTheme";
    public static final String BOOST_AFTER_SETUP_KEY = "prefBoostAfterSetupComplete";
    public static final String SENT_TO_INSTALL_COMPANION_APPS_KEY = "prefSentToInstallKikaApps";
    public static final String LAST_LOCATION_LATITUDE_KEY = "prefLastLocationLatitude";
    public static final String LAST_LOCATION_LONGITUDE_KEY = "prefLastLocationLongitude";
    public static final String EMOJI_LIST_UPDATE_TIME_KEY = "pref_emoji_list_update_tie";
    public static final String APPS_PROMOTE_ICON_LIST_UPDATE_TIME_KEY = "prefAppsPromoteThemeIconListUpdateTime";
    public static final String SYNCHRONIZE_DEFAULT_WORKSPACE_KEY = "pref_synchronize_default_workspace";

    public static final String FIRST_LAUNCH_TIME_KEY = "pref_first_launch_time";
    public static final String ICON_RESIZE_SCALE_KEY = "pref_icon_resize_scale";
    public static final String DESKTOP_GRID_STYLE_KEY = "pref_desktop_grid_style";

    public static final String LAST_PROMPT_CLEANER_TIME_KEY = "prefLastPromptCleanerTime";
    public static final String APP_VERSION_KEY = "prefAppVersion";
    public static final String FIRST_START_STORAGE_REQUESTED_KEY = "pref_first_start_permission_storage_requested";
    public static final String FIRST_START_LOCATION_REQUESTED_KEY = "pref_first_start_permission_location_requested";
    public static final String DISPLACEMENT_WALLPAPER_UPDATE_TIME_KEY = "prefDisplacementWallpaperUpdateTime";
    public static final String CURRENT_DISPLACEMENT_WALLPAPER_KEY = "prefCurrentDisplacementWallpaper";
    public static final  String CURRENT_DISPLACEMENT_WALLPAPER_CONTENT_DIR_KEY = "prefCurrentDisplacementWallpaperContentDir";
    public static final  String PREVIEW_DISPLACEMENT_WALLPAPER_CONTENT_DIR_KEY = "prefPreviewDisplacementWallpaperContentDir";
    public static final String DEVICE_IDENTIFIER_KEY = "prefDeviceIdentifier";
    public static final String LAST_HIGHLIGHT_SEARCH_BAR_TIMESTAMP_KEY = "prefLastHighlightSearchBarTimestamp";

    /**
     * Holds the time written by setRateUsTime; RateUsDialogManager treats a value of 0 or less as
     * not yet scheduled.
     */
    private static final String RATE_US_TIME_KEY = "pref_show_rate_us_time";

    private static final String HOTSEAT_TEXT_KEY = "prefShowHotseatText";

    /**
     * Generic long writer for any key in this file. It pairs with getLong2, which returns 0 for an
     * absent key, so a stored 0 and a missing key look the same.
     */
    public void putLong2(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }
    public long getLong2(String key) {
        return getPrefs().getLong(key, 0);
    }

    /**
     * Int counterpart of putLong2 and getLong2, with the same absent-key default of 0.
     */
    public void putInt2(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }
    public int getInt2(String key) {
        return getPrefs().getInt(key, 0);
    }

    /**
     * Boolean counterpart; getBoolean2 reports false both for an absent key and for a stored
     * false.
     */
    public void putBoolean2(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }
    public boolean getBoolean2(String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * The holder class defers creating the single instance until getInstance first touches it. The
     * JVM's class initialization makes that creation happen once, even across threads.
     */
    static class InstanceHolder {
        private static final LauncherPrefs INSTANCE = new LauncherPrefs();

        private InstanceHolder() {}
    }

    public static LauncherPrefs getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private LauncherPrefs() {}

    /**
     * Fetches the file on each call instead of caching it. Android returns the same
     * SharedPreferences object for a given name within a process, so repeated calls are cheap and
     * see each other's applied edits.
     */
    public SharedPreferences getPrefs() {
        return LauncherApplication.getInstance().getSharedPreferences(MISC_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads false until something sets it, so a fresh install counts as not complete.
     */
    public void setLandingComplete(boolean landed) {
        getPrefs().edit().putBoolean(LANDING_COMPLETE_KEY, landed).apply();
    }
    public boolean isLandingComplete() {
        return getPrefs().getBoolean(LANDING_COMPLETE_KEY, false);
    }

    // 是否正在应用主题
    public void setRequestApplyTheme(boolean apply) {
        getPrefs().edit().putBoolean(REQUEST_APPLY_THEME_KEY, apply).apply();
    }
    public boolean isRequestApplyTheme() {
        return getPrefs().getBoolean(REQUEST_APPLY_THEME_KEY, false);
    }

    // 是否已经跳转安装应用
    public void setSentToInstallCompanionApps(boolean send) {
        getPrefs().edit().putBoolean(SENT_TO_INSTALL_COMPANION_APPS_KEY, send).apply();
    }
    public boolean isSentToInstallCompanionApps() {
        return getPrefs().getBoolean(SENT_TO_INSTALL_COMPANION_APPS_KEY, false);
    }

    public void setBoostAfterSetupComplete(boolean complete) {
        getPrefs().edit().putBoolean(BOOST_AFTER_SETUP_KEY, complete).apply();
    }
    public boolean isBoostAfterSetupComplete() {
        return getPrefs().getBoolean(BOOST_AFTER_SETUP_KEY, false);
    }

    public boolean isFirstStartLocationRequested() {
        return getPrefs().getBoolean(FIRST_START_LOCATION_REQUESTED_KEY, false);
    }

    public boolean isFirstStartStorageRequested() {
        return getPrefs().getBoolean(FIRST_START_STORAGE_REQUESTED_KEY, false);
    }

    /**
     * Coordinates are kept as strings. The getters return an empty string until a value is stored,
     * which callers can use to detect that no location is saved.
     */
    public void setLastLocationLatitude(String lat) {
        getPrefs().edit().putString(LAST_LOCATION_LATITUDE_KEY, lat).apply();
    }

    public void setLastLocationLongitude(String lon) {
        getPrefs().edit().putString(LAST_LOCATION_LONGITUDE_KEY, lon).apply();
    }

    public String getLastLocationLatitude() {
        return getPrefs().getString(LAST_LOCATION_LATITUDE_KEY, "");
    }

    public String getLastLocationLongitude() {
        return getPrefs().getString(LAST_LOCATION_LONGITUDE_KEY, "");
    }

    /**
     * Time values here are stored as longs with a default of 0, so 0 means never recorded; the
     * unit is whatever the caller passes.
     */
    public void setFirstLaunchTime(long time) {
        getPrefs().edit().putLong(FIRST_LAUNCH_TIME_KEY, time).apply();
    }
    public long getFirstLaunchTime() {
        return getPrefs().getLong(FIRST_LAUNCH_TIME_KEY, 0L);
    }

    /**
     * The default scale of 1.0 leaves icons at their normal size when nothing has been stored.
     */
    public void setIconResizeScale(float scale) {
        getPrefs().edit().putFloat(ICON_RESIZE_SCALE_KEY, scale).apply();
    }
    public float getIconResizeScale() {
        return getPrefs().getFloat(ICON_RESIZE_SCALE_KEY, 1.0F);
    }

    public void setLastPromptCleanerTime(long time) {
        getPrefs().edit().putLong(LAST_PROMPT_CLEANER_TIME_KEY, time).apply();
    }

    public void setFirstStartStorageRequested(boolean requested) {
        getPrefs().edit().putBoolean(FIRST_START_STORAGE_REQUESTED_KEY, requested).apply();
    }

    public void setFirstStartLocationRequested(boolean requested) {
        getPrefs().edit().putBoolean(FIRST_START_LOCATION_REQUESTED_KEY, requested).apply();
    }

    /**
     * The getter returns an empty string until a style has been written.
     */
    public void setDesktopGridStyle(String gridStyle) {
        getPrefs().edit().putString(DESKTOP_GRID_STYLE_KEY, gridStyle).apply();
    }
    public String getDesktopGridStyle() {
        return getPrefs().getString(DESKTOP_GRID_STYLE_KEY, "");
    }

    public long getLastPromptCleanerTime() {
        return getPrefs().getLong(LAST_PROMPT_CLEANER_TIME_KEY, 0L);
    }

    public void setDisplacementWallpaperUpdateTime(long time) {
        getPrefs().edit().putLong(DISPLACEMENT_WALLPAPER_UPDATE_TIME_KEY, time).apply();
    }
    public long getDisplacementWallpaperUpdateTime() {
        return getPrefs().getLong(DISPLACEMENT_WALLPAPER_UPDATE_TIME_KEY, 0L);
    }
    /**
     * Both values go into one editor and one apply, so a reader never sees a new name paired with
     * an old directory.
     */
    public void setCurrentDisplacementWallpaper(String wallpaperName, String wallpaperPath) {
        getPrefs().edit()
                .putString(CURRENT_DISPLACEMENT_WALLPAPER_KEY, wallpaperName)
                .putString(CURRENT_DISPLACEMENT_WALLPAPER_CONTENT_DIR_KEY, wallpaperPath)
                .apply();
    }
    /**
     * Stored under its own key; other code reads it through getPrefs with
     * PREVIEW_DISPLACEMENT_WALLPAPER_CONTENT_DIR_KEY.
     */
    public void setPreviewDisplacementWallpaperContentDir(String wallpaperPath){
        getPrefs().edit()
                .putString(PREVIEW_DISPLACEMENT_WALLPAPER_CONTENT_DIR_KEY, wallpaperPath)
                .apply();
    }
    public String getCurrentDisplacementWallpaper() {
        return getPrefs().getString(CURRENT_DISPLACEMENT_WALLPAPER_KEY, "");
    }
    public String getCurrentDisplacementWallpaperContentDir() {
        return getPrefs().getString(CURRENT_DISPLACEMENT_WALLPAPER_CONTENT_DIR_KEY, "");
    }

    /**
     * An empty string from the getter means no identifier has been stored yet.
     */
    public void setDeviceIdentifier(String deviceIdentifier) {
        getPrefs().edit().putString(DEVICE_IDENTIFIER_KEY, deviceIdentifier).apply();
    }
    public String getDeviceIdentifier() {
        return getPrefs().getString(DEVICE_IDENTIFIER_KEY, "");
    }

    public void setLastHighlightSearchBarTimestamp(long timestamp) {
        getPrefs().edit().putLong(LAST_HIGHLIGHT_SEARCH_BAR_TIMESTAMP_KEY, timestamp).apply();
    }
    public long getLastHighlightSearchBarTimestamp() {
        return getPrefs().getLong(LAST_HIGHLIGHT_SEARCH_BAR_TIMESTAMP_KEY, 0L);
    }

    /**
     * RateUsDialogManager writes a time one day ahead here and later compares the current time
     * against it.
     */
    public void setRateUsTime(long rateUsTime){
        getPrefs().edit().putLong(RATE_US_TIME_KEY, rateUsTime).apply();
    }
    public long getRateUsTime(){
        return getPrefs().getLong(RATE_US_TIME_KEY, 0L);
    }

    /**
     * Returns a constant false and reads no preference.
     */
    public boolean isHotseatTextEnabled() {
        return false;
    }
}
