/*
 * Live wallpaper service whose class name constant PreviewWallpaperActivity uses to build the
 * picker component.
 */
package com.android.launcher3.wallpapers;

import com.ixvonix.lib.AppWallpaperService;

public class WallpaperService extends AppWallpaperService {
    public static final String SERVICE_CLASS_NAME = "com.android.launcher3.wallpapers.WallpaperService";
}
