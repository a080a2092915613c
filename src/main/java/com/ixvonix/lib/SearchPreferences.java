/*
 * Stores one boolean per search-screen section in PreferenceHelper's shared preferences, under the
 * keys listed here. Every shouldShow method is isShown with a fixed key, and each answers true
 * until setShown stores false. KEYS lets the settings screen loop over all sections in a fixed
 * order.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the search screen shows, as set in the search settings screen; each part is shown until it
 * is switched off.
 */
public class SearchPreferences {

    /**
     * These strings are the stored keys; renaming one makes earlier saved choices unreadable, so
     * that section shows again.
     */
    public static final String KEY_SUGGESTIONS = "search_show_suggestions";
    public static final String KEY_LOCAL_APPS = "search_show_local_apps";
    public static final String KEY_HISTORY = "search_show_history";
    public static final String KEY_TRENDING_WORDS = "search_show_trending_words";
    public static final String KEY_RECOMMEND = "search_show_recommend";
    public static final String KEY_ONLINE_GAMES = "search_show_online_games";
    public static final String KEY_TOP_SITES = "search_show_top_sites";

    /**
     * Covers all seven keys; a new section needs a key here as well.
     */
    public static final String[] KEYS = {KEY_SUGGESTIONS, KEY_LOCAL_APPS, KEY_HISTORY, KEY_TRENDING_WORDS,
            KEY_RECOMMEND, KEY_ONLINE_GAMES, KEY_TOP_SITES};

    /**
     * Built eagerly; the class keeps no state of its own, so one instance serves every caller.
     */
    private static final SearchPreferences INSTANCE = new SearchPreferences();

    public static SearchPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        // Fetched on every call rather than cached, so the Context passed in each time is the one
        // used.
        return PreferenceHelper.getPreferences(context);
    }

    public boolean isShown(Context context, String key) {
        // Any key is accepted, not just those in KEYS, and a key never written reads as shown.
        return prefs(context).getBoolean(key, true);
    }

    public void setShown(Context context, String key, boolean shown) {
        // apply writes to disk in the background, but the next isShown already sees the new value.
        prefs(context).edit().putBoolean(key, shown).apply();
    }

    public boolean shouldShowSuggestions(Context context) {
        return isShown(context, KEY_SUGGESTIONS);
    }

    public boolean shouldShowLocalApps(Context context) {
        return isShown(context, KEY_LOCAL_APPS);
    }

    public boolean shouldShowSearchHistory(Context context) {
        return isShown(context, KEY_HISTORY);
    }

    public boolean shouldShowTrendingWords(Context context) {
        return isShown(context, KEY_TRENDING_WORDS);
    }

    public boolean shouldShowRecommend(Context context) {
        return isShown(context, KEY_RECOMMEND);
    }

    public boolean shouldShowOnlineGames(Context context) {
        return isShown(context, KEY_ONLINE_GAMES);
    }

    public boolean shouldShowTopSites(Context context) {
        return isShown(context, KEY_TOP_SITES);
    }
}
