/*
 * Keeps an in-memory list of wallpaper details and offers lookup by id, conversion to base
 * wallpaper objects through DisplacementWallpaper.Companion.fromDetail, a bulk preview-state
 * refresh and removal. Callers fill it through getWallpapers, which hands out the backing list
 * itself.
 */
package com.ixvonix.lib;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DisplacementWallpaperList {

   private final List<DisplacementWallpaperDetail> wallpapers = (List) (new ArrayList());

   /**
    * Returns the live backing list, so whatever callers add here is what the lookup and refresh
    * methods see.
    */
   public final List<DisplacementWallpaperDetail> getWallpapers() {
      return this.wallpapers;
   }

   /**
    * Builds a new list on each call, converting entries in list order.
    */
   public final List<DisplacementWallpaper> getWallpaperList() {
      List<DisplacementWallpaper> list = (List) (new ArrayList());
      Iterator iterator = this.wallpapers.iterator();

      while (iterator.hasNext()) {
         DisplacementWallpaperDetail wallpaper = (DisplacementWallpaperDetail) iterator.next();
         list.add(DisplacementWallpaper.Companion.fromDetail(wallpaper));
      }

      return list;
   }

   public final DisplacementWallpaper getWallpaper(String id) {
      DisplacementWallpaperDetail detail = this.getWallpaperDetail(id);
      return detail != null ? DisplacementWallpaper.Companion.fromDetail(detail) : null;
   }

   /**
    * Linear scan that returns the first detail whose id equals the argument, or null when none
    * match or the list is empty. Intrinsics.areEqual treats two nulls as equal, so a null id
    * matches a detail whose id is null.
    */
   public final DisplacementWallpaperDetail getWallpaperDetail(String id) {
      Iterator iterator = this.wallpapers.iterator();

      DisplacementWallpaperDetail wallpaper;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         wallpaper = (DisplacementWallpaperDetail) iterator.next();
      } while (!Intrinsics.areEqual((Object) id, (Object) wallpaper.getId()));

      return wallpaper;
   }

   /**
    * Refreshes only preview states, with one disk check per entry in list order.
    */
   public final void checkWallpaperState(Context context) {
      Iterator iterator = this.wallpapers.iterator();

      while (iterator.hasNext()) {
         DisplacementWallpaperDetail displacementWallpaper = (DisplacementWallpaperDetail) iterator.next();
         displacementWallpaper.checkPreviewState(context);
      }

   }

   /**
    * List.remove(Object) drops the first element equal to the argument and does nothing when it is
    * absent.
    */
   public final void removeWallpaper(DisplacementWallpaperDetail displacementWallpaper) {
      wallpapers.remove(displacementWallpaper);
   }
}
