/*
 * Holds the count preference key strings as constants, one for each KikaWidgetItem entry that has
 * a key, sixteen in all. Each value equals the literal passed to the matching enum constant; the
 * enum repeats that text rather than referring to these fields, so a change made on one side alone
 * leaves the two differing.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

/**
 * Only static constants live here; there is no instance state.
 */
public final class PrefCountKeys {

    @NonNull
    public static final String PREF_COUNT_KEY_BOOSTER = "prefCountKeyBooster";

    /**
     * The same text as WEATHER_CLOCK's key, though this name says CLOCK.
     */
    @NonNull
    public static final String PREF_COUNT_KEY_CLOCK = "prefCountKeyClock";

    @NonNull
    public static final String PREF_COUNT_KEY_THEMES = "prefCountKeyThemes";

    @NonNull
    public static final String PREF_COUNT_KEY_WALLPAPERS = "prefCountKeyWallpapers";

    @NonNull
    public static final String PREF_COUNT_KEY_EFFECTS = "prefCountKeyEffects";

    @NonNull
    public static final String PREF_COUNT_KEY_LUCKY_BOX = "prefCountKeyLuckyBox";

    @NonNull
    public static final String PREF_COUNT_KEY_BATTERY = "prefCountKeyBattery";

    /**
     * The same text as CPU_COOLER's key.
     */
    @NonNull
    public static final String PREF_COUNT_KEY_COOLER = "prefCountKeyCooler";

    @NonNull
    public static final String PREF_COUNT_KEY_JUNK_CLEANER = "prefCountKeyJunkCleaner";

    @NonNull
    public static final String PREF_COUNT_KEY_SETTINGS = "prefCountKeySettings";

    @NonNull
    public static final String PREF_COUNT_KEY_EMOJI_SENDING = "prefCountKeyEmojiSending";

    @NonNull
    public static final String PREF_COUNT_KEY_APP_LOCK = "prefCountKeyAppLock";

    @NonNull
    public static final String PREF_COUNT_KEY_NOTIFICATION_CLEANER = "prefCountKeyNotificationCleaner";

    @NonNull
    public static final String PREF_COUNT_KEY_CALL_FLASH = "prefCountKeyCallFlash";

    @NonNull
    public static final String PREF_COUNT_KEY_GAME_CENTER = "prefCountKeyGameCenter";

    @NonNull
    public static final String PREF_COUNT_KEY_ALL_APPS = "prefCountKeyAllApps";
}
