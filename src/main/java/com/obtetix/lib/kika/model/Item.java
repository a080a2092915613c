package com.obtetix.lib.kika.model;

import android.net.Uri;

import java.io.Serializable;

/**
 * An item of the theme store, as the server sends it. Detail pages carry it in their intent
 * ("key_item"), so it is Serializable.
 */
public class Item implements Serializable {
    public String key;
    public String name;
    public String description;
    public String pkgName;
    public String url;
    public String downloadUrl;
    public String image;
    public String imgGif;
    public String preview;
    public String icon;

    public Uri uri() {
        return url == null ? null : Uri.parse(url);
    }
}
