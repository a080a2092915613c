/*
 * Builds the on-disk folder layout for displacement wallpapers under the app's external files
 * folder, records the applied or previewed wallpaper in LauncherPrefs, and checks free space
 * before downloads. The static methods only forward to the single Companion helper, which holds
 * all the logic. The layout is <external files>/displacement_wallpaper/<id>/ with previews/ and
 * contents/ subfolders.
 */
package com.ixvonix.lib;

import kotlin.jvm.internal.Intrinsics;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.android.launcher3.LauncherApplication;

import java.io.File;

public final class DisplacementWallpaperUtils {

   /**
    * 1024 × 1024 bytes, the divisor that turns a byte count into whole megabytes.
    */
   private static final int MEGA_BYTES = 1048576;
   /**
    * Minimum free megabytes that hasEnoughStorage accepts.
    */
   private static final long DOWNLOAD_WALLPAPER_STORAGE_CRITERIA_MB = 10L;

   public static String getRootPath(Context context) {
      return Companion.getRootPath(context);
   }

   public static String getFilesPath(Context context, String id) {
      return Companion.getFilesPath(context, id);
   }

   public static void applyDisplacementWallpaper(String id) {
      Companion.applyDisplacementWallpaper(id);
   }

   public static long getAvailableExternalStorageMB(Context context) {
      return Companion.getAvailableExternalStorageMB(context);
   }

   public static String getCurrentDisplacementWallpaper() {
      return Companion.getCurrentDisplacementWallpaper();
   }

   public static String getPreviewFilesPath(Context context, String id) {
      return Companion.getPreviewFilesPath(context, id);
   }

   public static void previewDisplacementWallpaper(String id) {
      Companion.previewDisplacementWallpaper(id);
   }

   public static String getCurrentDisplacementWallpaperContentPreviewPath() {
      return Companion.getCurrentDisplacementWallpaperContentPreviewPath();
   }

   public static String getContentFilesPath(Context context, String id) {
      return Companion.getContentFilesPath(context, id);
   }

   public static boolean hasEnoughStorage(Context context) {
      return Companion.hasEnoughStorage(context);
   }

   public static final class DisplacementWallpaperUtilsHelper {
      private DisplacementWallpaperUtilsHelper() {
      }

      public final String getRootPath(Context context) {
         String externalFilesPath = context.getExternalFilesDir((String) null).getAbsolutePath();
         return externalFilesPath + "/displacement_wallpaper/";
      }

      /**
       * The id is inserted as given. Example: id "abc" gives .../displacement_wallpaper/abc/, and
       * getContentFilesPath then gives .../displacement_wallpaper/abc/contents/.
       */
      public final String getFilesPath(Context context, String id) {
         String rootPath = this.getRootPath(context);
         return rootPath + id + "/";
      }

      public final String getPreviewFilesPath(Context context, String id) {
         String filesPath = this.getFilesPath(context, id);
         return filesPath + "previews/";
      }

      public final String getContentFilesPath(Context context, String id) {
         String filesPath = this.getFilesPath(context, id);
         return filesPath + "contents/";
      }

      /**
       * No context is passed in, so the application instance supplies one; the id and its content
       * folder path are saved together.
       */
      public final void applyDisplacementWallpaper(String id) {
         LauncherApplication application = LauncherApplication.getInstance();
         String displacementContentPath = DisplacementWallpaperUtils.Companion.getContentFilesPath((Context) application, id);
         LauncherPrefs.getInstance().setCurrentDisplacementWallpaper(id, displacementContentPath);
      }

      /**
       * Stores only the content folder for previewing and leaves the current wallpaper id
       * untouched.
       */
      public final void previewDisplacementWallpaper(String id) {
         Context context = LauncherApplication.getInstance();
         String contentPath = DisplacementWallpaperUtils.Companion.getContentFilesPath(context, id);
         LauncherPrefs.getInstance().setPreviewDisplacementWallpaperContentDir(contentPath);
      }

      /**
       * Returns "" unless the active live wallpaper belongs to this app's package. A static
       * wallpaper makes getWallpaperInfo return null, so packageName is null, the comparison fails
       * and the result is "". The stored id is read only when the packages match.
       */
      public final String getCurrentDisplacementWallpaper() {
         Context context = LauncherApplication.getInstance();
         WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
         WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
         String packageName = wallpaperInfo != null ? wallpaperInfo.getPackageName() : null;
         return !Intrinsics.areEqual((Object) packageName, (Object) context.getPackageName()) ? "" : LauncherPrefs.getInstance().getCurrentDisplacementWallpaper();
      }

      /**
       * Returns "" both when another wallpaper is active and when no id is stored, because it
       * relies on getCurrentDisplacementWallpaper; otherwise it returns that wallpaper's contents
       * folder followed by "wallpaper".
       */
      public final String getCurrentDisplacementWallpaperContentPreviewPath() {
         Context context = LauncherApplication.getInstance();
         String wallpaperId = DisplacementWallpaperUtils.Companion.getCurrentDisplacementWallpaper();
         if (TextUtils.isEmpty(wallpaperId)) {
            return "";
         } else {
            String contentPath = DisplacementWallpaperUtils.Companion.getContentFilesPath(context, wallpaperId);
            return contentPath + "wallpaper";
         }
      }

      /**
       * Returns 0 when the external files folder is unavailable. Example: a block size of 4096 and
       * 2,621,440 available blocks give 10,737,418,240 bytes, and 10,737,418,240 / 1,048,576 = 10240 MB.
       * Integer division rounds down.
       */
      public final long getAvailableExternalStorageMB(Context context) {
         long availableMB = 0L;
         File externalFilesDir = context.getExternalFilesDir((String) null);
         if (externalFilesDir != null) {
            String absolutePath = externalFilesDir.getAbsolutePath();
            if (absolutePath != null) {
               StatFs stat = new StatFs(absolutePath);
               long blockSizeMB;
               long blockCount;
               // Despite its name, blockSizeMB holds the block size in bytes. The flag chooses
               // between the long-returning StatFs methods and the older int-returning ones.
               if (PreferenceHelper.isLongStatApi) {
                  blockSizeMB = stat.getBlockSizeLong();
                  blockCount = stat.getAvailableBlocksLong();
               } else {
                  blockSizeMB = (long) stat.getBlockSize();
                  blockCount = (long) stat.getAvailableBlocks();
               }
               return blockSizeMB * blockCount / (long) DisplacementWallpaperUtils.MEGA_BYTES;
            }
         }

         return availableMB;
      }

      /**
       * The comparison is inclusive: exactly 10 MB passes. Because the megabyte count rounds down,
       * 10,485,759 free bytes give 9 MB and return false.
       */
      public final boolean hasEnoughStorage(Context context) {
         return DisplacementWallpaperUtilsHelper.this.getAvailableExternalStorageMB(context) >= DisplacementWallpaperUtils.DOWNLOAD_WALLPAPER_STORAGE_CRITERIA_MB;
      }
   }

   /**
    * The helper's constructor is private, so this is its only instance, and every static method
    * above forwards to it.
    */
   public static final DisplacementWallpaperUtilsHelper Companion = new DisplacementWallpaperUtilsHelper();
}
