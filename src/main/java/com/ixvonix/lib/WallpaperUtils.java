/*
 * One wallpaper lookup, guarded by the platform level.
 */
package com.ixvonix.lib;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * Wallpaper facts the launcher keeps beside the colours it extracts.
 */
public final class WallpaperUtils {
    private WallpaperUtils() {
    }

    /** The id of the current system wallpaper, -1 where the platform has none (before API 24). */
    public static int getWallpaperId(WallpaperManager wallpaperManager) {
        // 24 is the Nougat level, where getWallpaperId was added; the check keeps older devices
        // from calling a method they lack.
        if (Build.VERSION.SDK_INT >= 24) {
            return wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
        }
        return -1;
    }
}
