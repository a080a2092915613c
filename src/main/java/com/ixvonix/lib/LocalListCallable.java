/*
 * Background work for retrieveLocalWallpaperListAsync: reads every row of local_wallpaper into a
 * LocalDisplacementWallpaperList, then has the list check each entry's state against storage.
 * Column indexes are resolved once and reused for every row. It never returns null: with no
 * database set, it returns a new empty list.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;

public final class LocalListCallable implements Callable {
    final Context context;

    LocalListCallable(final Context context) {
        this.context = context;
    }

    @Override
    public Object call() {
        return loadLocalList();
    }

    @NonNull
    public LocalDisplacementWallpaperList loadLocalList() {
        // The shared handle is null if neither init nor setLocalDatabase has run.
        final DisplacementWallpaperDatabaseHelper sLocalDatabase = DisplacementWallpaperHelper.getLocalDatabase(DisplacementWallpaperHelper.INSTANCE);
        if (sLocalDatabase != null) {
            final SQLiteDatabase database = sLocalDatabase.getWritableDatabase();
            if (database != null) {
                final Cursor cursor = database.query(
                        "local_wallpaper",
                        null,
                        null,null, null, null, null
                );
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing,
                // and the subscriber reports that through onFail.
                int idxId = cursor.getColumnIndexOrThrow("id");
                int idxName = cursor.getColumnIndexOrThrow("name");
                int idxAuthor = cursor.getColumnIndexOrThrow("author");
                int idxPreview = cursor.getColumnIndexOrThrow("thumbnail");
                int idxPreviewZip = cursor.getColumnIndexOrThrow("preview_zip");
                int idxContentZip = cursor.getColumnIndexOrThrow("content_zip");
                int idxResourceStatus = cursor.getColumnIndexOrThrow("resource_status");
                final LocalDisplacementWallpaperList wallpaperList = new LocalDisplacementWallpaperList();

                try {
                    // The cursor starts before the first row, so moveToNext visits each row once,
                    // and an empty table leaves the list empty.
                    while (cursor.moveToNext()) {
                        final String id = cursor.getString(idxId);
                        final String previewImage = cursor.getString(idxPreview);
                        final String name = cursor.getString(idxName);
                        final String author = cursor.getString(idxAuthor);
                        final String previewZip = cursor.getString(idxPreviewZip);
                        final String contentZip = cursor.getString(idxContentZip);
                        final String resourceStatus = cursor.getString(idxResourceStatus);
                        // Every column is read as text, including resource_status, which stays as
                        // its stored enum name.
                        final LocalDisplacementWallpaper localDisplacementWallpaper = new LocalDisplacementWallpaper(
                                id, previewImage, name, author, previewZip, contentZip, resourceStatus);
                        wallpaperList.getWallpapers().add(localDisplacementWallpaper);
                    }
                } finally {
                    cursor.close();
                }
                // Runs after the cursor is closed, so the state check does not hold the cursor
                // open.
                wallpaperList.checkWallpaperState(context);
                return wallpaperList;
            }
        }
        return new LocalDisplacementWallpaperList();
    }
}
