/*
 * Supplies a trending-word source: the trends endpoint URI, a search URI for a chosen word, and a
 * parser that pulls query strings out of the daily trends JSON. Both URIs come from system
 * properties with built-in defaults, read once when the class loads.
 */
package com.ixvonix.lib;

import android.net.Uri;
import android.support.annotation.NonNull;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleTrendingWordTaskCompact implements TrendingWordTask {


    // The trends.url / search.url settings point these at a local stand-in (stubs/com/google/trends).
    private static final String TREND_URI = System.getProperty("trends.url", "https://trends.google.com/trends/api/dailytrends?geo=US");

    private static final String SEARCH_URI = System.getProperty("search.url", "https://www.google.com/m?q=");
    private static final String TREND_JSON_KEY_DEFAULT = "default";
    private static final String TREND_JSON_KEY_TRENDING_SEARCHES_DAYS = "trendingSearchesDays";
    private static final String TREND_JSON_KEY_TRENDING_SEARCHES = "trendingSearches";
    private static final String TREND_JSON_KEY_TITLE = "title";
    private static final String TREND_JSON_KEY_QUERY = "query";

    /**
     * Only the first entry of trendingSearchesDays is read.
     */
    private static final int TREND_JSON_ARRAY_INDEX = 0;


    public static final Companion Companion = new Companion();

    @NonNull
    @Override
    public String getDelegateName() {
        // Uses the name supplied by the interface's default implementation rather than a fixed
        // one.
        return TrendingWordTask.DefaultImpls.getDelegateName(this);
    }

    @NonNull
    @Override
    public ArrayList<String> parseTrendingWordList(@NonNull String data) {
        ArrayList<String> trendingWordList = new ArrayList();
        if (TextUtils.isEmpty(data)) {
            return trendingWordList;
        }
        // the JSON payload starts at the first line break
        int contentStart = StringUtils.indexOf(data, '\n', 0, false, 6, null);
        // A negative index means no line break was found, and the whole string is parsed as JSON.
        String content = contentStart < 0 ? data : data.substring(contentStart);
        try {
            // Any missing key or wrong type along this path throws JSONException, caught below, so
            // the result is then empty or holds only the words read before the failure.
            JSONArray trendingSearches = new JSONObject(content).getJSONObject(TREND_JSON_KEY_DEFAULT).getJSONArray(TREND_JSON_KEY_TRENDING_SEARCHES_DAYS).getJSONObject(TREND_JSON_ARRAY_INDEX).getJSONArray(TREND_JSON_KEY_TRENDING_SEARCHES);
            int tradingSearchLen = trendingSearches.length();
            for (int i = 0; i < tradingSearchLen; i++) {
                // Each entry contributes its title.query string, kept in response order.
                trendingWordList.add(trendingSearches.getJSONObject(i).getJSONObject(TREND_JSON_KEY_TITLE).getString(TREND_JSON_KEY_QUERY));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return trendingWordList;
    }

    @NonNull
    @Override
    public String getSearchUri(@NonNull String query) {
        // The query is percent-encoded before being appended, e.g. "new york" becomes new%20york.
        return SEARCH_URI + Uri.encode(query);
    }

    @NonNull
    @Override
    public String getTrendingUri() {
        return TREND_URI;
    }


    public static final class Companion {
        private Companion() {
        }

    }

}
