/*
 * Describes a preinstalled wallpaper or theme entry through a page index, item key, package name
 * and condition string. The concrete subclass is picked from a StoreType in Companion.create, and
 * the static create method forwards to it. toString joins the store type and the four fields with
 * colons.
 */
package com.ixvonix.lib;

import kotlin.NoWhenBranchMatchedException;

public abstract class PreInstalledPkgInfo {
   /**
    * The only Companion instance, because its constructor is private; the static create method
    * delegates through it.
    */
   public static final PreInstalledPkgInfo.Companion Companion = new PreInstalledPkgInfo.Companion();
   private int pageIndex = -1;
   private String itemKey;
   private String itemPkgName;
   private String condition;

   protected PreInstalledPkgInfo(int pageIndex, String itemKey, String itemPkgName, String condition) {
      this.pageIndex = pageIndex;
      this.itemKey = itemKey;
      this.itemPkgName = itemPkgName;
      this.condition = condition;
   }

   public final int getPageIndex() {
      return this.pageIndex;
   }

   protected final void setPageIndex(int pageIndex) {
      this.pageIndex = pageIndex;
   }

   public final String getItemKey() {
      return this.itemKey;
   }

   protected final void setItemKey(String itemKey) {
      this.itemKey = itemKey;
   }

   public final String getItemPkgName() {
      return this.itemPkgName;
   }

   protected final void setItemPkgName(String itemPkgName) {
      this.itemPkgName = itemPkgName;
   }

   public final String getCondition() {
      return this.condition;
   }

   /**
    * Only the condition has a public setter; the other fields can change only through subclasses
    * or this package.
    */
   public final void setCondition(String condition) {
      this.condition = condition;
   }

   /**
    * An unhandled StoreType throws NoWhenBranchMatchedException. A null type fails in the Java
    * switch with a NullPointerException.
    */
   public static PreInstalledPkgInfo create(PreInstalledPkgInfo.StoreType type, int pageIndex, String itemKey, String itemPkgName, String condition) {
      return Companion.create(type, pageIndex, itemKey, itemPkgName, condition);
   }

   @Override
   public String toString() {
      // For example, a store type of Theme, page 2, key k, package p and a null condition give
      // Theme:2:k:p:null.
      return this.getStoreType() + ":" + this.pageIndex + ":" + this.itemKey + ":" + this.itemPkgName + ":" + this.condition;
   }

   /**
    * Each subclass reports its own type, which toString prints first.
    */
   public abstract StoreType getStoreType();

   public static final class Companion {
      private Companion() {
      }

      public final PreInstalledPkgInfo create(PreInstalledPkgInfo.StoreType type, int pageIndex, String itemKey, String itemPkgName, String condition) {
         PreInstalledPkgInfo info;
         // Wallpaper builds PreInstalledWallpaperInfo and Theme builds PreInstalledThemeInfo; any
         // other value reaches the default branch and throws.
         switch(type) {
         case Wallpaper:
            info = new PreInstalledWallpaperInfo(pageIndex, itemKey, itemPkgName, condition);
            break;
         case Theme:
            info = new PreInstalledThemeInfo(pageIndex, itemKey, itemPkgName, condition);
            break;
         default:
            throw new NoWhenBranchMatchedException();
         }

         return info;
      }

      // Bits 4, 8 and 16 of mask replace itemKey, itemPkgName and condition with null
      public static PreInstalledPkgInfo create$default(PreInstalledPkgInfo.Companion companion, PreInstalledPkgInfo.StoreType type, int pageIndex, String itemKey, String itemPkgName, String condition, int mask, Object marker) {
         // For example, a mask of 12 (4 | 8) nulls both itemKey and itemPkgName but keeps
         // condition; pageIndex and type are never replaced.
         if ((mask & 4) != 0) {
            itemKey = null;
         }

         if ((mask & 8) != 0) {
            itemPkgName = null;
         }

         if ((mask & 16) != 0) {
            condition = null;
         }

         return companion.create(type, pageIndex, itemKey, itemPkgName, condition);
      }
   }

   /**
    * Selects which concrete subclass Companion.create builds.
    */
   public static enum StoreType {
      Wallpaper,
      Theme;
   }
}
