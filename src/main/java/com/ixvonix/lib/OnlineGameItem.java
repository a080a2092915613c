/*
 * An immutable pair of a display name and a Uri, set once in the constructor and read through
 * getters.
 */
package com.ixvonix.lib;

import android.net.Uri;

/**
 * An online game offered on the search screen: its name and the page that plays it.
 */
public class OnlineGameItem {

    private final String name;
    private final Uri url;

    public OnlineGameItem(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public Uri getUrl() {
        return url;
    }
}
