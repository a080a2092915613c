/*
 * Pre-installed package entry that reports the Wallpaper store type and passes all its fields
 * unchanged to PreInstalledPkgInfo.
 */
package com.ixvonix.lib;

/**
 * A pre-installed wallpaper entry: the wallpaper page to open on the first run.
 */
public final class PreInstalledWallpaperInfo extends PreInstalledPkgInfo {
    public PreInstalledWallpaperInfo(int pageIndex, String itemKey, String itemPkgName, String condition) {
        super(pageIndex, itemKey, itemPkgName, condition);
    }

    @Override
    public StoreType getStoreType() {
        return StoreType.Wallpaper;
    }
}
