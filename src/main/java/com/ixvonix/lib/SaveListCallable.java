/*
 * Background work for saveLocalWallpaperListAsync: writes the one given wallpaper to the
 * local_wallpaper table and emits whether the write succeeded.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import java.util.concurrent.Callable;

public final class SaveListCallable implements Callable {
    final DisplacementWallpaperDetail displacementWallpaperDetail;

    SaveListCallable(final DisplacementWallpaperDetail displacementWallpaperDetail) {
        this.displacementWallpaperDetail = displacementWallpaperDetail;
    }

    @Override
    public Object call() {
        return saveLocalList();
    }

    @NonNull
    public Boolean saveLocalList() {

        // False when no database is set or the insert failed.
        return DisplacementWallpaperHelper.INSTANCE.saveLocalWallpaperSync(displacementWallpaperDetail);
    }
}
