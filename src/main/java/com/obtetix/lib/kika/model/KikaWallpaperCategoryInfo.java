/*
 * Serializable Gson record; getId simply returns the id field, which is null when the JSON omits
 * it.
 */
package com.obtetix.lib.kika.model;

import java.io.Serializable;

/** A wallpaper category (its id is its name), with its cover image. */
public class KikaWallpaperCategoryInfo implements Serializable {
    public String id;
    public String image;
    public String url;

    public String getId() {
        return id;
    }
}
