/*
 * Background work for retrieveWallpaperListFromServerAsync: downloads the wallpaper list with the
 * shared OkHttp client and parses it. Only when parsing succeeds does it store the raw text as the
 * disk cache and record the update time. Each parsed entry then gets its preview state checked and
 * its content state read from the local database. Network failures surface as IOException, which
 * reaches the callback's onFail.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ServerListCallable implements Callable {
    final Context context;

    ServerListCallable(final Context context) {
        this.context = context;
    }

    @Override
    public Object call() throws IOException {
        return fetchServerList();
    }

    @Nullable
    public OnlineDisplacementWallpaperList fetchServerList() throws IOException {
        final String wallpaperListURL = DisplacementWallpaperHelper.resolveWallpaperListUrl(DisplacementWallpaperHelper.INSTANCE);
        // No configured URL means no request is made, and the callback gets null.
        if (TextUtils.isEmpty(wallpaperListURL)) {
            return null;
        }
        final Request request = new Request.Builder()
                .url(wallpaperListURL)
                .build();

        // execute blocks until the response arrives, which this code relies on running on an io
        // thread.
        final Response response = DisplacementWallpaperHelper.getClient(DisplacementWallpaperHelper.INSTANCE).newCall(request).execute();
        Logger3.logVerbose(DisplacementWallpaperHelper.getLogTag(DisplacementWallpaperHelper.INSTANCE), "response: " + response);
        final ResponseBody responseBody = response.body();
        if (responseBody != null) {
            final String wallpaperListInfo = responseBody.string();
            final OnlineDisplacementWallpaperList wallpaperList = OnlineDisplacementWallpaperList.Companion.parseDisplacementWallpaperListInfo(wallpaperListInfo);
            // A body that fails to parse is neither cached nor timestamped, so the previous cache
            // stays as it was.
            if (wallpaperList != null) {
                DisplacementWallpaperHelper.setWallpaperListInfo(DisplacementWallpaperHelper.INSTANCE, wallpaperListInfo);
                //update wallpaper update time
                final LauncherPrefs prefs = LauncherPrefs.getInstance();
                // Wall-clock milliseconds of this successful fetch.
                prefs.setDisplacementWallpaperUpdateTime(System.currentTimeMillis());
                final List<DisplacementWallpaperDetail> wallpapers = wallpaperList.getWallpapers();
                if (wallpapers != null) {
                    for (DisplacementWallpaperDetail wallpaperDetail : wallpapers) {
                        wallpaperDetail.checkPreviewState(context);
                        wallpaperDetail.setContentState(DisplacementWallpaperHelper.INSTANCE.retrieveLocalWallpaperStateSync(wallpaperDetail));
                    }
                }
            }

            return wallpaperList;
        }
        // A response without a body yields null, as a missing URL does.
        return null;
    }
}
