/*
 * Background work for deleteDisplacementWallpaperAsync: removes a wallpaper's extracted content
 * directory from storage, then its row in local_wallpaper.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Callable;

public final class DeleteCallable implements Callable {
    final DisplacementWallpaperDetail displacementWallpaperDetail;
    final Context context;

    DeleteCallable(final DisplacementWallpaperDetail displacementWallpaperDetail, final Context context) {
        this.displacementWallpaperDetail = displacementWallpaperDetail;
        this.context = context;
    }

    @Override
    public Object call() {
        return deleteWallpaper();
    }

    @NonNull
    public Boolean deleteWallpaper() {
        final String dir = displacementWallpaperDetail.getContentDir(context);
        FileStorage.deleteFile(new File(dir));

        // The returned Boolean reflects only the database step: true when at least one row matched
        // the id, false when none did or no database is set.
        return DisplacementWallpaperHelper.INSTANCE.deleteLocalWallpaperSync(displacementWallpaperDetail);
    }
}
