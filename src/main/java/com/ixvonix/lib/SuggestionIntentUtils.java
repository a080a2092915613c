/*
 * Static helpers for search suggestions. createIntent turns suggestion data into a launch Intent,
 * and buildSuggestionKey builds a string key from a suggestion's name, URL and id, normalizing the
 * URLs so that variants give the same key.
 */
package com.ixvonix.lib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.common.annotations.VisibleForTesting;

public class SuggestionIntentUtils {

    private static final String SCHEME_SEPARATOR = "://";
    private static final String HTTP_SCHEME = "http";

    private SuggestionIntentUtils() {}

    public static Intent createIntent(SearchIntentData data, Bundle appData) {
        String action = data.getAction();
        String uriString = data.getData();
        String responseData = data.getQuery();
        String userQuery = data.getUserQuery();
        String extraDataKey = data.getExtraDataKey();

        Intent intent = new Intent(action);
        // Starts the target in a new task and clears activities above an existing instance of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (uriString != null) {
            Uri uri = Uri.parse(uriString);
            intent.setData(uri);
        }

        // user_query is always put, even when null; the other extras are added only when non-null.
        intent.putExtra("user_query", userQuery);

        if (responseData != null) {
            intent.putExtra("query", responseData);
        }

        if (extraDataKey != null) {
            intent.putExtra("intent_extra_data_key", extraDataKey);
        }

        if (appData != null) {
            intent.putExtra("app_data", appData);
        }

        // Sets the explicit target component taken from the data.
        intent.setComponent(data.getComponent());

        return intent;
    }

    public static String buildSuggestionKey(SuggestionItem item) {
        String name = nullToEmpty(item.getName());
        String url = nullToEmpty(normalizeUrl(item.getUrl()));
        String ad_id = nullToEmpty(normalizeUrl(item.getId()));
        int sourceStringLength = name.length() + ad_id.length() + url.length() + 2;
        StringBuilder buffer = new StringBuilder(sourceStringLength);
        buffer.append(name);
        buffer.append('#');
        buffer.append(url);
        buffer.append('#');
        buffer.append(ad_id);
        return buffer.toString();
    }

    @VisibleForTesting
    static String normalizeUrl(String url) {
        if (url == null) {
            return url;
        }

        int offset = url.indexOf(SCHEME_SEPARATOR);
        if (offset == -1) {
            url = HTTP_SCHEME + SCHEME_SEPARATOR + url;
            offset = HTTP_SCHEME.length() + SCHEME_SEPARATOR.length();
        } else {
            offset += SCHEME_SEPARATOR.length();
        }

        int newLength = url.length();
        if (url.indexOf('/', offset) == (newLength -1)) {
            newLength -= 1;
        }

        return url.substring(0, newLength);
    }

    private static String nullToEmpty(String str) {
        return (str == null) ? "" : str;
    }

}
