/*
 * Coordinates displacement wallpaper data from three sources: a remote list fetched over HTTP, a
 * disk cache of that list, and a local_wallpaper SQLite table of saved entries. Most async methods
 * wrap a Callable in Single.fromCallable, run it on Schedulers.io() and hand the outcome, on the
 * Android main thread, to a matching subscriber that calls the Callback2. The HTTP client and
 * database handle are static and shared through INSTANCE. The client exists from class load, but
 * the database stays null until init or setLocalDatabase runs; until then the database methods
 * report false, None or an empty list.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import kotlin.Unit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class DisplacementWallpaperHelper {

    /**
     * Tag passed to Logger3 here and, through getLogTag, by the callables.
     */
    private static final String LOG_TAG = "nk";
    /**
     * Must match the file name CacheListCallable loads, since saves go here while reads use the
     * literal in that class.
     */
    private static final String WALLPAPER_CACHE_FILE = "displacementWallpaper.dat";

    /**
     * Shared HTTP client used by ServerListCallable; setClient can replace it.
     */
    private static OkHttpClient sClient;
    /**
     * Null until init or setLocalDatabase runs; every database method checks it first.
     */
    private static DisplacementWallpaperDatabaseHelper sLocalDatabase;
    /**
     * Both timeouts are in seconds, matching the TimeUnit.SECONDS used when building the client.
     */
    private static final int CONNECT_TIMEOUT = 30;
    private static final int READ_TIMEOUT = 30;    //second


    private DisplacementWallpaperHelper() {
        // Do nothing
    }

    static {
        // Runs once at class load, before INSTANCE is created, so getClient returns a configured
        // client even if setClient is never called.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        sClient = builder.build();
    }

    /**
     * Every callable reaches the shared state through this one instance; the private constructor
     * prevents other instances.
     */
    public static final DisplacementWallpaperHelper INSTANCE = new DisplacementWallpaperHelper();

    /*===============================================accessors===============================================*/
    public static final String getLogTag(DisplacementWallpaperHelper helper) {
        return LOG_TAG;
    }

    /**
     * Replaces the shared database handle; passing null makes the sync database methods return
     * false or None and LocalListCallable return an empty list.
     */
    public static final void setLocalDatabase(DisplacementWallpaperHelper helper,
                                              @Nullable DisplacementWallpaperDatabaseHelper localDatabase) {
        sLocalDatabase = localDatabase;
    }

    /**
     * Writes the raw list text to the cache file synchronously on the calling thread;
     * ServerListCallable calls it only after the text has parsed.
     */
    public static final void setWallpaperListInfo(DisplacementWallpaperHelper helper, @NonNull String wallpaperListInfo) {
        helper.saveWallpaperListInfoToCacheSync(wallpaperListInfo);
    }

    public static final void setClient(DisplacementWallpaperHelper helper, @NonNull OkHttpClient client) {
        sClient = client;
    }

    @NonNull
    public static final String resolveWallpaperListUrl(DisplacementWallpaperHelper helper) {
        return helper.getWallpaperListURL();
    }

    @NonNull
    public static final OkHttpClient getClient(DisplacementWallpaperHelper helper) {
        return sClient;
    }

    @Nullable
    public static final DisplacementWallpaperDatabaseHelper getLocalDatabase(DisplacementWallpaperHelper helper) {
        return sLocalDatabase;
    }

    /**
     * Must run before the database-backed methods, which otherwise see no database; each call
     * replaces the previous helper.
     */
    public synchronized void init(@NonNull final Context context) {
        sLocalDatabase = new DisplacementWallpaperDatabaseHelper(context);
    }

    /**
     * Reads the cache off the main thread; the callback gets a null list when the cache is empty
     * or unparsable, and onFail if CacheListCallable throws.
     */
    public void retrieveWallpaperListFromCacheAsync(@NonNull final Context context,
                                                    @Nullable final Callback2<? super OnlineDisplacementWallpaperList> callback) {
        Logger3.logVerbose(LOG_TAG, "retrieveWallpaperListFromCacheAsync");

        Single.fromCallable(new CacheListCallable(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CacheListSubscriber(callback));
    }

    /**
     * Fetches the list over HTTP on an io thread; a successful parse also refreshes the disk cache
     * and the stored update time before the callback runs on the main thread.
     */
    public void retrieveWallpaperListFromServerAsync(@NonNull final Context context,
                                                     @Nullable final Callback2<? super OnlineDisplacementWallpaperList> callback) {
        Logger3.logVerbose(LOG_TAG, "retrieveWallpaperListFromServerAsync");

        Single.fromCallable(new ServerListCallable(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerListSubscriber(callback));

    }

    private void saveWallpaperListInfoToCacheSync(String wallpaperListInfo) {
        FileStorage.save(wallpaperListInfo, WALLPAPER_CACHE_FILE);
    }

    /**
     * Only a PREVIEW resourceType has any effect; the detail is updated in place and the callback
     * receives Unit once done.
     */
    public void checkDisplacementWallpaperStateAsync(@NonNull final Context context, @NonNull final DisplacementWallpaperDetail displacementWallpaperDetail,
                                                     @NonNull final ChangeKind resourceType,
                                                     @Nullable final Callback2<? super Unit> callback) {
        Logger3.logVerbose(LOG_TAG, "checkDisplacementWallpaperStateAsync");

        Single.fromCallable(new CheckStateCallable(resourceType, displacementWallpaperDetail, context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CheckStateSubscriber(callback));
    }

    // bit 8 of the mask means deleteAfter was not given and defaults to true
    public static void unzipDisplacementWallpaperPreviewAsync$default(DisplacementWallpaperHelper helper, Context context,
                                                                       DisplacementWallpaperDetail displacementWallpaperDetail,
                                                                       Callback2 callback, boolean deleteAfter,
                                                                       int mask, Object marker) {
        // Example: mask 8 with deleteAfter false still unzips with deletion, while mask 0 passes
        // deleteAfter through unchanged.
        helper.unzipDisplacementWallpaperPreviewAsync(context, displacementWallpaperDetail, callback,
                (mask & 8) != 0 ? true : deleteAfter);
    }

    /**
     * Resolves the preview zip and its target directory, then hands off to the shared unzip path;
     * only the paths differ from the content variant.
     */
    public void unzipDisplacementWallpaperPreviewAsync(@NonNull final Context context,
                                                       @NonNull final DisplacementWallpaperDetail displacementWallpaperDetail,
                                                       @Nullable final Callback2<? super Boolean> callback,
                                                       boolean deleteAfter) {
        Logger3.logVerbose(LOG_TAG, "unzipDisplacementWallpaperPreviewAsync");

        final String destPath = displacementWallpaperDetail.getPreviewDir(context);
        final String zipFile = displacementWallpaperDetail.getPreviewZipPath(context);

        // If either path is empty, the callback gets false at once on the calling thread, and no
        // background work starts.
        if (TextUtils.isEmpty(destPath) || TextUtils.isEmpty(zipFile)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        unzipDisplacementWallpaperResourceAsync(zipFile, destPath, callback, deleteAfter);
    }

    // bit 8 of the mask means deleteAfter was not given and defaults to true
    public static void unzipDisplacementWallpaperContentAsync$default(DisplacementWallpaperHelper helper, Context context,
                                                                       DisplacementWallpaperDetail displacementWallpaperDetail,
                                                                       Callback2 callback, boolean deleteAfter,
                                                                       int mask, Object marker) {
        helper.unzipDisplacementWallpaperContentAsync(context, displacementWallpaperDetail, callback,
                (mask & 8) != 0 ? true : deleteAfter);
    }

    public void unzipDisplacementWallpaperContentAsync(@NonNull final Context context,
                                                       @NonNull final DisplacementWallpaperDetail displacementWallpaperDetail,
                                                       @Nullable final Callback2<? super Boolean> callback,
                                                       boolean deleteAfter) {
        Logger3.logVerbose(LOG_TAG, "unzipDisplacementWallpaperContentAsync");

        final String destPath = displacementWallpaperDetail.getContentDir(context);
        final String zipFile = displacementWallpaperDetail.getContentZipPath(context);

        // Same early exit as the preview variant: false is delivered synchronously when either
        // path is empty.
        if (TextUtils.isEmpty(destPath) || TextUtils.isEmpty(zipFile)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        unzipDisplacementWallpaperResourceAsync(zipFile, destPath, callback, deleteAfter);
    }

    // bit 8 of the mask means deleteZip was not given and defaults to true
    static void unzipDisplacementWallpaperResourceAsync$default(DisplacementWallpaperHelper helper, String zipFile,
                                                                String destPath, Callback2 callback, boolean deleteZip,
                                                                int mask, Object marker) {
        helper.unzipDisplacementWallpaperResourceAsync(zipFile, destPath, callback,
                (mask & 8) != 0 ? true : deleteZip);
    }

    /**
     * Extracts on an io thread; the Boolean that reaches the callback is the result of
     * FileStorage.unzip, and deleteZip removes the archive afterward whether or not extraction
     * succeeded.
     */
    private void unzipDisplacementWallpaperResourceAsync(final String zipFile, final String destPath,
                                                         @Nullable final Callback2<? super Boolean> callback,
                                                         final boolean deleteZip) {
        Single.fromCallable(new UnzipResourceCallable(destPath, zipFile, deleteZip))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UnzipResourceSubscriber(callback));
    }

    /**
     * Removes the content directory and the database row on an io thread; the callback's Boolean
     * reports only whether a row was deleted.
     */
    public void deleteDisplacementWallpaperAsync(@NonNull final Context context, @NonNull final DisplacementWallpaperDetail displacementWallpaperDetail,
                                                 @Nullable final Callback2<? super Boolean> callback) {
        Logger3.logVerbose(LOG_TAG, "deleteDisplacementWallpaperAsync: " + displacementWallpaperDetail);

        Single.fromCallable(new DeleteCallable(displacementWallpaperDetail, context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteSubscriber(callback));
    }

    /*===============================================local displacement wallpaper database===============================================*/
    public boolean deleteLocalWallpaperSync(@NonNull DisplacementWallpaperDetail displacementWallpaperDetail) {
        // With no database set, nothing is deleted and false is returned.
        if (sLocalDatabase != null) {
            final SQLiteDatabase database = sLocalDatabase.getWritableDatabase();
            if (database != null) {
                // The id is bound as an argument, not concatenated into the clause.
                final String whereClause = "id = ?";
                final String wallpaperId = displacementWallpaperDetail.getId();
                final String[] whereArgs = {wallpaperId};
                int rows = database.delete("local_wallpaper",
                        whereClause, whereArgs);
                // Zero rows means no saved wallpaper had this id.
                return rows > 0;
            }
        }

        return false;
    }

    /**
     * Loads every row of local_wallpaper on an io thread; on success the callback receives a list,
     * which is empty when no database is set.
     */
    public void retrieveLocalWallpaperListAsync(@NonNull final Context context,
                                                @Nullable final Callback2<? super LocalDisplacementWallpaperList> callback) {
        Logger3.logVerbose(LOG_TAG, "retrieveLocalWallpaperListAsync");

        Single.fromCallable(new LocalListCallable(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocalListSubscriber(callback));
    }

    @NonNull
    public DisplacementWallpaperResourceState retrieveLocalWallpaperStateSync(@NonNull DisplacementWallpaperDetail displacementWallpaperDetail) {
        // The result is None when there is no database or no row for this id.
        DisplacementWallpaperResourceState wallpaperResourceState = DisplacementWallpaperResourceState.None;
        if (sLocalDatabase != null) {
            final SQLiteDatabase database = sLocalDatabase.getWritableDatabase();
            if (database != null) {
                final String whereClause = "id = ?";
                final String[] whereValue = {displacementWallpaperDetail.getId()};
                Cursor cursor = database.query("local_wallpaper",
                        new String[]{"resource_status"},
                        whereClause, whereValue, null, null, null);
                try {
                    // Only the first matching row is read; any further rows with the same id are
                    // ignored.
                    if (cursor.moveToFirst()) {
                        String state = cursor.getString(cursor.getColumnIndexOrThrow("resource_status"));
                        // The stored text is the enum name written by saveLocalWallpaperSync, so
                        // valueOf reverses it; an unrecognised or null value throws, and in the
                        // list callables that ends in the callback's onFail.
                        wallpaperResourceState = DisplacementWallpaperResourceState.valueOf(state);
                    }
                } finally {
                    // Closed in finally so the cursor is released even when valueOf throws.
                    cursor.close();
                }
            }
        }
        return wallpaperResourceState;
    }

    /**
     * Saves a single wallpaper row on an io thread; the callback receives true when the insert or
     * replace succeeded.
     */
    public void saveLocalWallpaperListAsync(@NonNull final Context context, @NonNull final DisplacementWallpaperDetail displacementWallpaperDetail,
                                            @Nullable final Callback2<? super Boolean> callback) {
        Logger3.logVerbose(LOG_TAG, "saveLocalWallpaperListAsync");

        Single.fromCallable(new SaveListCallable(displacementWallpaperDetail))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveSubscriber(callback));
    }

    /**
     * Writes the detail's fields as one row; resource_status holds the content state's enum name
     * so retrieveLocalWallpaperStateSync can parse it back.
     */
    public boolean saveLocalWallpaperSync(@NonNull DisplacementWallpaperDetail displacementWallpaperDetail) {
        if (sLocalDatabase != null) {
            final SQLiteDatabase database = sLocalDatabase.getWritableDatabase();
            if (database != null) {
                final ContentValues contentValues = new ContentValues();
                contentValues.put("id", displacementWallpaperDetail.getId());
                contentValues.put("name", displacementWallpaperDetail.getName());
                contentValues.put("author", displacementWallpaperDetail.getAuthor());
                contentValues.put("thumbnail", displacementWallpaperDetail.getThumbnailUrl());
                contentValues.put("preview_zip", displacementWallpaperDetail.getPreviewZip());
                contentValues.put("content_zip", displacementWallpaperDetail.getContentZip());
                contentValues.put("resource_status", displacementWallpaperDetail.getContentState().name());
                contentValues.put("ki", displacementWallpaperDetail.getKeyIndex());
                // With CONFLICT_REPLACE, a row that conflicts on a table constraint is overwritten
                // rather than rejected.
                long id = database.insertWithOnConflict("local_wallpaper",
                        null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                // insertWithOnConflict returns -1 on error, so any non-negative row id counts as
                // saved.
                return id >= 0;
            }
        }

        return false;
    }

    /*===============================================local wallpaper===============================================*/
    public void addDisplacementWallpaperAsync(@NonNull final Context context,
                                              @NonNull final DisplacementWallpaperDetail displacementWallpaperDetail,
                                              @NonNull final String previewPath, @NonNull final String contentPath,
                                              @Nullable final Callback2<? super Boolean> callback) {
        Logger3.logVerbose(LOG_TAG, "addDisplacementWallpaperAsync: " + displacementWallpaperDetail);
    }

    /*===================================================Utils=========================================================*/
    private String getWallpaperListURL() {
        // The URL comes from whichever server config is SELECTED; ServerListCallable returns null
        // when it is empty.
        return WallpaperServerConfig.SELECTED.getListUrl();
    }

    /*========================================================Callback===========================================================*/
    public interface Callback2<T> {
        /**
         * @param t The data return
         */
        void onResult(T t);

        /**
         * Receives any exception thrown by the background Callable, delivered on the main thread.
         */
        void onFail(@NonNull final Throwable t);
    }

}
