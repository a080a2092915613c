/*
 * Holds a displacement wallpaper's download details on top of the base wallpaper's fields: the
 * "preview" and "content" zip values from JSON, a key index string, and separate preview and
 * content resource states. The nested parser builds an instance from a JSON string.
 * checkPreviewState derives the preview state from files on disk, using folder paths inherited
 * from the base class. All fields are plain mutable values; only checkPreviewState is
 * synchronized.
 */
package com.ixvonix.lib;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplacementWallpaperDetail extends DisplacementWallpaper {

   private static final String KEY_ID = "id";
   private static final String KEY_NAME = "name";
   private static final String KEY_THUMBNAIL = "thumb";
   private static final String KEY_PREVIEW = "preview";
   private static final String KEY_CONTENT = "content";
   private static final String KEY_DOWNLOAD_COUNT = "download_count";
   private static final String KEY_LIKE_COUNT = "like_count";
   private static final String KEY_AUTHOR = "author";
   private static final String KEY_INDEX = "ki";
   private static final String LOG_TAG = "nj";
   /**
    * previewZip and contentZip keep the JSON values as given, while the local zip files are
    * located through getPreviewZipPath and getContentZipPath instead.
    */
   private String previewZip;

   private String contentZip;
   /**
    * Starts as an empty string, so a detail parsed from JSON without a "ki" key returns "" from
    * getKeyIndex rather than null.
    */
   private String keyIndex = "";

   /**
    * Both states start at None; only previewState is recomputed from disk in this class, and
    * contentState changes only through setContentState.
    */
   private DisplacementWallpaperResourceState previewState = DisplacementWallpaperResourceState.None;

   private DisplacementWallpaperResourceState contentState = DisplacementWallpaperResourceState.None;

   public DisplacementWallpaperDetail(String id) {
      super(id);
   }

   public DisplacementWallpaperDetail(String id, String name, String author) {
      this(id);
      setName(name);
      setAuthor(author);
   }

   public final void setPreviewZip(String previewZip) {
      this.previewZip = previewZip;
   }

   public final String getPreviewZip() {
      return this.previewZip;
   }

   public final void setContentZip(String contentZip) {
      this.contentZip = contentZip;
   }

   public final String getContentZip() {
      return this.contentZip;
   }

   public final void setKeyIndex(String keyIndex) {
      this.keyIndex = keyIndex;
   }

   public final String getKeyIndex() {
      return this.keyIndex;
   }

   public final void setPreviewState(DisplacementWallpaperResourceState previewState) {
      this.previewState = previewState;
   }

   public final DisplacementWallpaperResourceState getPreviewState() {
      return this.previewState;
   }

   public final void setContentState(DisplacementWallpaperResourceState contentState) {
      this.contentState = contentState;
   }

   public final DisplacementWallpaperResourceState getContentState() {
      return this.contentState;
   }

   /**
    * The extracted previews folder is checked before the zip, so Ready wins when both exist.
    * Example: folder missing but preview.zip present gives Downloaded, and neither gives None. The
    * method is synchronized on this instance.
    */
   public final synchronized void checkPreviewState(Context context) {
      String path = getPreviewFilesPath(context);
      DisplacementWallpaperResourceState state;
      if (new File(path).exists()) {
         state = DisplacementWallpaperResourceState.Ready;
      } else {
         path = getPreviewZipPath(context);
         if (new File(path).exists()) {
            state = DisplacementWallpaperResourceState.Downloaded;
         } else {
            state = DisplacementWallpaperResourceState.None;
         }
      }

      // Always overwrites the previous value, so a state set earlier through setPreviewState is
      // replaced by what the disk shows.
      this.previewState = state;
   }

   public final String getPreviewZipPath(Context context) {
      String filesPath = this.getFilesPath(context);
      // The name is appended straight to the inherited files path, so preview.zip and content.zip
      // sit side by side in the same wallpaper folder.
      return filesPath + "preview.zip";
   }

   public final String getContentZipPath(Context context) {
      String filesPath = this.getFilesPath(context);
      return filesPath + "content.zip";
   }

   @Override
   public String toString() {
      return super.toString() + ", previewState: " + this.previewState + ", contentState: " + this.contentState;
   }

   public static final class DetailParser {
      private DetailParser() {
      }

      /**
       * Returns null instead of throwing when the text is not valid JSON, "id" is absent, or a
       * present key has the wrong type, such as a non-numeric "download_count", because getString
       * and getInt throw JSONException and any partly filled object is dropped. Optional keys that
       * are absent leave the defaults, so keyIndex stays "".
       */
      public final DisplacementWallpaperDetail parseDisplacementWallpaperInfo(String wallpaperInfo) {
         try {
            JSONObject wallpaperInfoObj = new JSONObject(wallpaperInfo);
            String value = wallpaperInfoObj.getString("id");
            DisplacementWallpaperDetail dis = new DisplacementWallpaperDetail(value);
            if (wallpaperInfoObj.has("name")) {
               value = wallpaperInfoObj.getString("name");
               dis.setName(value);
            }

            if (wallpaperInfoObj.has("thumb")) {
               value = wallpaperInfoObj.getString("thumb");
               dis.setThumbnailUrl(value);
            }

            if (wallpaperInfoObj.has("preview")) {
               value = wallpaperInfoObj.getString("preview");
               dis.setPreviewZip(value);
            }

            if (wallpaperInfoObj.has("content")) {
               value = wallpaperInfoObj.getString("content");
               dis.setContentZip(value);
            }

            if (wallpaperInfoObj.has("download_count")) {
               dis.setDownloadCount(wallpaperInfoObj.getInt("download_count"));
            }

            if (wallpaperInfoObj.has("like_count")) {
               dis.setLikeCount(wallpaperInfoObj.getInt("like_count"));
            }

            if (wallpaperInfoObj.has("author")) {
               value = wallpaperInfoObj.getString("author");
               dis.setAuthor(value);
            }

            if (wallpaperInfoObj.has("ki")) {
               value = wallpaperInfoObj.getString("ki");
               dis.setKeyIndex(value);
            }

            return dis;
         } catch (JSONException e) {
            // The failure is reported under the class log tag before the null result is returned.
            Logger3.logVerboseError(DisplacementWallpaperDetail.getLogTag(), "Fail to parse displacement wallpaper", (Throwable) e);
            return null;
         }
      }
   }

   /**
    * The parser's constructor is private, so this shared instance is the only way to parse.
    */
   public static final DetailParser Companion = new DetailParser();

   public static final String getLogTag() {
      return LOG_TAG;
   }
}
