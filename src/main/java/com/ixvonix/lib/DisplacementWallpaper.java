/*
 * Holds one wallpaper's list data: a fixed id plus name, author, thumbnail address, store key and
 * two counters, all mutable and starting as empty strings and zeros rather than null. Paths to its
 * files come from DisplacementWallpaperUtils keyed by the id, so two objects with the same id
 * point at the same folders. Factory.fromDetail builds a fresh object from a
 * DisplacementWallpaperDetail on every call. Equality and hashing use only the id, so such copies
 * match the same entries in lists and hash sets whatever their other fields hold.
 */
package com.ixvonix.lib;

import android.content.Context;

import java.io.File;

/**
 * A 3D wallpaper as the lists show it. Two wallpapers are the same when their ids are, so a copy
 * made by fromDetail finds its original in a list.
 */
public class DisplacementWallpaper {

   private static final String THUMBNAIL_FILE = "thumbnail.jpg";

   /**
    * Must not be null: equals and hashCode call its methods.
    */
   private final String id;
   private String name = "";
   private String author = "";
   private String thumbnailUrl = "";
   private String key = "";
   private int downloadCount;
   private int likeCount;

   public DisplacementWallpaper(String id) {
      this.id = id;
   }

   public final String getId() {
      return this.id;
   }

   public final String getName() {
      return this.name;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final String getAuthor() {
      return this.author;
   }

   public final void setAuthor(String author) {
      this.author = author;
   }

   public final String getThumbnailUrl() {
      return this.thumbnailUrl;
   }

   public final void setThumbnailUrl(String thumbnailUrl) {
      this.thumbnailUrl = thumbnailUrl;
   }

   /** The store key ("ki") that pre-installed and campaign links name the wallpaper by. */
   public final String getKey() {
      return this.key;
   }

   public final void setKey(String key) {
      this.key = key;
   }

   public final int getDownloadCount() {
      return this.downloadCount;
   }

   public final void setDownloadCount(int downloadCount) {
      this.downloadCount = downloadCount;
   }

   public final int getLikeCount() {
      return this.likeCount;
   }

   public final void setLikeCount(int likeCount) {
      this.likeCount = likeCount;
   }

   public final String getFilesPath(Context context) {
      return DisplacementWallpaperUtils.getFilesPath(context, this.id);
   }

   public final String getPreviewFilesPath(Context context) {
      return DisplacementWallpaperUtils.getPreviewFilesPath(context, this.id);
   }

   /** Where the preview zip unpacks to. */
   public final String getPreviewDir(Context context) {
      // Same folder as getPreviewFilesPath; the two names give one value.
      return getPreviewFilesPath(context);
   }

   /** Where the content zip unpacks to. */
   public final String getContentDir(Context context) {
      return DisplacementWallpaperUtils.getContentFilesPath(context, this.id);
   }

   /** The parallax thumbnail inside the unpacked preview. */
   public final File getThumbnailFile(Context context) {
      // The file name is appended with no separator, so the preview path has to end in one for the
      // file to sit inside the folder.
      return new File(getPreviewFilesPath(context) + THUMBNAIL_FILE);
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof DisplacementWallpaper && this.id.equals(((DisplacementWallpaper) other).id);
   }

   @Override
   public int hashCode() {
      return this.id.hashCode();
   }

   @Override
   public String toString() {
      return "id: " + this.id + ", name: " + this.name;
   }

   public static final class Factory {
      private Factory() {
      }

      public final DisplacementWallpaper fromDetail(DisplacementWallpaperDetail detail) {
         DisplacementWallpaper wallpaper = new DisplacementWallpaper(detail.getId());
         wallpaper.setName(detail.getName());
         wallpaper.setAuthor(detail.getAuthor());
         wallpaper.setThumbnailUrl(detail.getThumbnailUrl());
         wallpaper.setKey(detail.getKeyIndex());
         wallpaper.setDownloadCount(detail.getDownloadCount());
         wallpaper.setLikeCount(detail.getLikeCount());
         return wallpaper;
      }
   }

   /**
    * The single Factory, reached as DisplacementWallpaper.Companion from Java and Kotlin alike;
    * the private constructor allows no other.
    */
   public static final Factory Companion = new Factory();
}
