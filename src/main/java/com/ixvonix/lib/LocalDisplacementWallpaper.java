/*
 * Builds an in-memory wallpaper from one stored row: the string columns go to the parent's
 * setters, and the stored status text becomes a DisplacementWallpaperResourceState.
 */
package com.ixvonix.lib;

/**
 * A wallpaper read back from the local_wallpaper table; its content state is the stored one.
 */
public final class LocalDisplacementWallpaper extends DisplacementWallpaperDetail {

   public LocalDisplacementWallpaper(String id, String thumbnail, String name, String author,
                                     String previewZip, String contentZip, String resourceStatus) {
      super(id, name, author);
      setThumbnailUrl(thumbnail);
      setPreviewZip(previewZip);
      setContentZip(contentZip);
      // Enum valueOf throws when the status matches no constant name exactly.
      setContentState(DisplacementWallpaperResourceState.valueOf(resourceStatus));
   }
}
