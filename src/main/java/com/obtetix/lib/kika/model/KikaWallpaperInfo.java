package com.obtetix.lib.kika.model;

import java.io.Serializable;

/** A wallpaper of the store: image is its thumbnail, url the full picture. */
public class KikaWallpaperInfo implements Serializable {
    public String id;
    public String name;
    public String image;
    public String url;

    public String getImgUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return image;
    }
}
