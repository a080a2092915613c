/*
 * Passes add, remove and contains straight to the parent's wallpaper collection and returns its
 * boolean answers, so membership follows the wallpapers' own equality.
 */
package com.ixvonix.lib;

/**
 * The downloaded wallpapers. Entries are matched by id, so an online entry finds its local copy.
 */
public final class LocalDisplacementWallpaperList extends DisplacementWallpaperList {

   public final boolean add(DisplacementWallpaperDetail wallpaper) {
      return getWallpapers().add(wallpaper);
   }

   public final boolean remove(DisplacementWallpaperDetail wallpaper) {
      return getWallpapers().remove(wallpaper);
   }

   public final boolean contains(DisplacementWallpaperDetail wallpaper) {
      return getWallpapers().contains(wallpaper);
   }
}
