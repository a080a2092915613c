/*
 * Reads the wallpaper list cached on disk and marks each entry with its current local state. It is
 * the background work of DisplacementWallpaperHelper.retrieveWallpaperListFromCacheAsync. The
 * cache file is the one ServerListCallable fills through setWallpaperListInfo, so the result
 * reflects the last server response that parsed. For each detail, the preview state is checked
 * against storage and the content state is read from the local_wallpaper table.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

public final class CacheListCallable implements Callable {
    /**
     * Used only for the per-entry preview check.
     */
    final Context context;

    CacheListCallable(final Context context) {
        this.context = context;
    }

    @Override
    public Object call() throws IOException, ClassNotFoundException {
        return loadCachedList();
    }

    @Nullable
    public OnlineDisplacementWallpaperList loadCachedList() throws IOException, ClassNotFoundException {
        OnlineDisplacementWallpaperList wallpaperList = null;
        //retrieve displacement wallpaper info from cache file
        String wallpaperListInfo = FileStorage.load("displacementWallpaper.dat");
        Logger3.logVerbose(DisplacementWallpaperHelper.getLogTag(DisplacementWallpaperHelper.INSTANCE),
                "retrieveWallpaperListFromCacheAsync, wallpaperListInfo: " + wallpaperListInfo);
        // An empty or missing cache yields null, which reaches the callback as a null result
        // rather than an error.
        if (!TextUtils.isEmpty(wallpaperListInfo)) {
            wallpaperList = OnlineDisplacementWallpaperList.Companion.parseDisplacementWallpaperListInfo(wallpaperListInfo);
            //check wallpaper resource state manually, zip file exists or not
            final List<DisplacementWallpaperDetail> wallpapers = wallpaperList != null ? wallpaperList.getWallpapers() : null;
            if (wallpapers != null) {
                for (DisplacementWallpaperDetail wallpaperDetail : wallpapers) {
                    wallpaperDetail.checkPreviewState(context);
                    wallpaperDetail.setContentState(DisplacementWallpaperHelper.INSTANCE.retrieveLocalWallpaperStateSync(wallpaperDetail));
                }
            }
        }
        return wallpaperList;
    }
}
