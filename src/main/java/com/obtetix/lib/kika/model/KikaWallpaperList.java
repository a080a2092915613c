/*
 * theme_list mirrors the JSON key, as Gson matches fields by name.
 */
package com.obtetix.lib.kika.model;

import java.util.List;

/** A page of wallpapers or wallpaper categories. */
public class KikaWallpaperList<T> {
    public List<T> theme_list;
}
