/*
 * Fetches the promoted theme icon list from a recommendation source and hands it to a caller's
 * Callback, dropping calls made while a request is running. A static isSyncing flag is set before
 * the request and cleared on every completion path. Success converts the RecommendList into an
 * AllAppsPromoteThemeIconList. Failure forwards the Throwable. The class also holds a fixed JSON
 * list whose entries use the keys that PromoteThemeIcon's JSON parser reads.
 */
package com.ixvonix.lib;

import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import retrofit2.Call;
import retrofit2.Response;

public class PromoteThemeIconSync {
    private static final String TAG = "kp";
    public static final String PROMOTE_THEME_ICON_URL = "https://cdn.example/promoteThemeIcon/";
    /**
     * The single top-level key is apps_promote_theme_icon_list. Every entry carries icon,
     * icon_type set to gif, theme_package and recommend_key, so PromoteThemeIcon.parseFromJson
     * accepts each one as a GIF icon.
     */
    public static final String DEFAULT_JSON_DATA = "{\"apps_promote_theme_icon_list\":[{\"icon\":\"Blood-Wolf-King.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.blood.wolf.king\",\"recommend_key\":\"XSV16hctRf\"},{\"icon\":\"Cute-Kitty-Cat.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.cute.kitty.cat\",\"recommend_key\":\"PZxXMBldD5\"},{\"icon\":\"cute-panda.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.cute.panda\",\"recommend_key\":\"FCnLaMOg4R\"},{\"icon\":\"emoji.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.zipper.smiley.emoji\",\"recommend_key\":\"hdTDBkyZSi\"},{\"icon\":\"Fire-Weed-Rasta.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.fire.weed.rasta\",\"recommend_key\":\"w80MakpKZI\"},{\"icon\":\"glitter_love.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.live.glitter.love\",\"recommend_key\":\"GRcIP0qSUd\"},{\"icon\":\"Glitter-Galaxy.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.glitter.galaxy.unicorn\",\"recommend_key\":\"AISh-4BYQY\"},{\"icon\":\"Pink-Cute-Kitty.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.pink.cute.kitty\",\"recommend_key\":\"31xFTiDWpl\"},{\"icon\":\"Pink-Shiny-Eiffel-Paris.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.pink.shiny.eiffel.paris\",\"recommend_key\":\"lC-t2lxpit\"},{\"icon\":\"Smoke-Heart.gif\",\"icon_type\":\"gif\",\"theme_package\":\"com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.smoke.heart\",\"recommend_key\":\"FmnHYgWvKI\"}]}\n"
            ;
    private static String CACHE_FILE_NAME = "apps_promote_theme_icon_cache.dat";

    /**
     * Shared by all callers; true from the start of a request until the success, null-data or
     * failure handler runs.
     */
    private static boolean isSyncing;
    private static boolean cacheLoaded;

    /**
     * A call made while isSyncing is true returns at once and its callback is never invoked;
     * callback may be null, in which case results are only logged or dropped.
     */
    public static void syncFromServer(final Callback<AllAppsPromoteThemeIconList> callback) {
        Logger3.logVerbose(TAG, "syncFromServerAsync: " + isSyncing);
        if (isSyncing) {
            return;
        }

        isSyncing = true;

        // Requests the recommendation list under a fixed key through the RecommendCache singleton;
        // the outcome arrives in one of the two handlers below.
        RecommendCache.getInstance().loadRecommend("mA1cfrwpx1", new RequestManager.RequestCallback<ResultData<RecommendList>>() {

            @Override
            public void onSuccess(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                // With no data the flag is cleared but the callback gets neither onSuccess nor
                // onError, so callers must not wait on one of them arriving.
                if (data == null || data.data == null) {
                    isSyncing = false;
                    return;
                }
                AllAppsPromoteThemeIconList list = AllAppsPromoteThemeIconList.parseListFromRecommendList(data.data);
                if (callback != null) {
                    callback.onSuccess(list);
                }

                // Cleared only after onSuccess returns, so a syncFromServer call made from inside
                // onSuccess is ignored.
                isSyncing = false;
            }

            @Override
            public void onFailure(Call<ResultData<RecommendList>> call, Throwable t) {
                // Runs RequestCallback's own failure handling before this class logs the error.
                super.onFailure(call, t);
                Logger3.logDebugError(TAG, "onError", t);
                // Cleared before onError runs, so unlike the success path, onError may start a
                // fresh sync.
                isSyncing = false;
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    /**
     * Package-private; a completed request calls at most one of these methods, and the null-data
     * case calls neither.
     */
    interface Callback<T> {
        void onSuccess(T data);

        void onError(Throwable t);
    }
}
