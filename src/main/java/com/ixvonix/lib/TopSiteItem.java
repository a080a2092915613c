/*
 * Holds one site's title, address and icon address, fixed at construction, and builds one from a
 * JSON entry of the top sites answer, rejecting entries with no address.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A site offered on the search screen: its name, its address and its icon's address.
 */
public class TopSiteItem {

    private final String title;
    private final String url;
    private final String iconUrl;

    public TopSiteItem(String title, String url, String iconUrl) {
        this.title = title;
        this.url = url;
        this.iconUrl = iconUrl;
    }

    /** One entry of the top sites answer ("title", "url", "icon"); null without a url. */
    @Nullable
    public static TopSiteItem parse(JSONObject obj) {
        // optString gives an empty string for a missing key, so one isEmpty test rejects both an
        // absent url and a blank one.
        final String url = obj.optString("url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A missing title falls back to the url itself, and a missing icon becomes an empty string
        // rather than null.
        return new TopSiteItem(obj.optString("title", url), url, obj.optString("icon"));
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
