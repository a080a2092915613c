/*
 * Builds request URLs for a keyword-trends service and its search endpoint, and parses that
 * service's trend response into keywords. Both base URLs come from system properties read at class
 * load; each URL gets a fixed path segment, a '?', then '&'-prefixed parameters, with the
 * advertising ID from GoogleAdIdUtils added as user_id when one is available.
 * parseTrendingWordList expects a JSON array of objects that carry keyword and score.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import kotlin.jvm.JvmField;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MobitechTrendingWordTaskCompact implements TrendingWordTask {


    // The mobitech.trends.url / mobitech.search.url settings point these at a local stand-in (stubs/com/google/trends).
    private static final String TREND_URI = System.getProperty("mobitech.trends.url", "http://trends.mobitech-search.xyz/v1/trends/");

    private static final String SEARCH_URI = System.getProperty("mobitech.search.url", "http://trends.mobitech-search.xyz/v1/search/");

    private static final String QUERY_PARAMS_KEY_USER_ID = "user_id";
    private static final String QUERY_PARAMS_KEY_COUNTRY = "c";
    private static final String QUERY_PARAMS_KEY_KEYWORDS = "keywords";

    private static final String RESPONSE_KEY_KEYWORD = "keyword";
    private static final String RESPONSE_KEY_SCORE = "score";

    @JvmField
    public static final String LOG_TAG = "wh";

    /**
     * Falls back to "US" when the default locale has no country.
     */
    private final String getCountry() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            return country;
        }
        return "US";
    }

    @NonNull
    @Override
    public String getTrendingUri() {
        StringBuilder builder = new StringBuilder(TREND_URI);
        builder.append("YOUR_MOBITECH_PARTNER_ID");
        builder.append("?");
        // The cached ID is tried first; on the main thread an empty cache means user_id is simply
        // left out.
        String googleAdId = GoogleAdIdUtils.INSTANCE.getGoogleAdId();
        // the synchronous lookup is only allowed off the main thread
        if (TextUtils.isEmpty(googleAdId) && Looper.myLooper() != Looper.getMainLooper()) {
            googleAdId = GoogleAdIdUtils.INSTANCE.retrieveGoogleAdIdSync();
        }
        if (!TextUtils.isEmpty(googleAdId)) {
            builder.append("&");
            builder.append(QUERY_PARAMS_KEY_USER_ID);
            builder.append("=");
            builder.append(googleAdId);
        }
        // The logged URL includes the advertising ID when one was appended.
        Logger3.logVerbose(LOG_TAG, "getTrendingUri: " + builder);
        String sb = builder.toString();
        return sb;
    }

    @NonNull
    @Override
    public ArrayList<String> parseTrendingWordList(@NonNull String data) {
        Logger3.logVerbose(LOG_TAG, "parseTrendingWordList: " + data);
        ArrayList<String> ret = new ArrayList<>();
        // Empty input returns an empty list without attempting to parse.
        if (android.text.TextUtils.isEmpty(data)) {
            return ret;
        }
        try {
            JSONArray ii = new JSONArray(data);
            int length = ii.length();

            for (int i = 0; i < length; i++) {
                // A non-object element throws here, outside the inner try, which ends the loop and
                // keeps only the keywords collected so far.
                JSONObject jj = ii.getJSONObject(i);

                try {
                    // entries without a score are skipped
                    jj.getInt(RESPONSE_KEY_SCORE);
                    // A missing keyword is caught the same way and skips only that entry.
                    ret.add(jj.getString(RESPONSE_KEY_KEYWORD));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @NonNull
    @Override
    public String getSearchUri(@NonNull String query) {
        StringBuilder builder = new StringBuilder(SEARCH_URI);
        builder.append("YOUR_MOBITECH_PARTNER_ID");
        builder.append("?");
        String gaid;
        // An empty query leaves out the keywords parameter entirely; otherwise it is
        // percent-encoded.
        if (!TextUtils.isEmpty(query)) {
            builder.append("&");
            builder.append(QUERY_PARAMS_KEY_KEYWORDS);
            builder.append("=");
            builder.append(Uri.encode(query));
        }

        // Same ID lookup as getTrendingUri, so a search URL built on the main thread with no
        // cached ID carries no user_id.
        gaid = GoogleAdIdUtils.INSTANCE.getGoogleAdId();
        if (TextUtils.isEmpty(gaid) && Looper.myLooper() != Looper.getMainLooper()) {
            gaid = GoogleAdIdUtils.INSTANCE.retrieveGoogleAdIdSync();
        }
        if (!TextUtils.isEmpty(gaid)) {
            builder.append("&");
            builder.append(QUERY_PARAMS_KEY_USER_ID);
            builder.append("=");
            builder.append(gaid);
        }
        Logger3.logVerbose(LOG_TAG, "getSearchUri: " + builder);
        String sb = builder.toString();
        return sb;
    }


    @NonNull
    @Override
    public String getDelegateName() {
        // A fixed name, unlike GoogleTrendingWordTaskCompact, which takes the interface default.
        return "Mobitech";
    }


    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

    }

}
