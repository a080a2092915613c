/*
 * Builds the list address from a system property each time it is asked for, so the property can
 * change between requests.
 */
package com.ixvonix.lib;

/**
 * Where the 3D wallpaper list lives; the list names its zips' addresses itself. The base URL comes
 * from the system property wallpaper.server.url, read on each request; without it there is no
 * list.
 */
public final class WallpaperServerConfig {

   public static final String BASE_URL_PROPERTY = "wallpaper.server.url";
   public static final WallpaperServerConfig SELECTED = new WallpaperServerConfig();

   private WallpaperServerConfig() {
   }

   public String getListUrl() {
      String baseUrl = System.getProperty(BASE_URL_PROPERTY, "");
      // The file name is appended with no separator, so the base must end in a slash.
      return baseUrl.isEmpty() ? "" : baseUrl + "displacement_wallpapers.json";
   }
}
