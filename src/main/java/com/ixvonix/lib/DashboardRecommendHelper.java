/*
 * Sends one request for the live-wallpaper channel through the shared recommend cache and turns
 * the answer into a trimmed list or a failure on the caller's callback. The four outcomes of the
 * request collapse into the two callback methods: every kind of failure becomes onFail with an
 * exception.
 */
package com.ixvonix.lib;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

/**
 * The recommendations the launcher's panels show, from the theme store's recommend channels.
 */
public class DashboardRecommendHelper {

    /** The store's channel of live wallpapers. */
    public static final String LIVE_WALLPAPER_CHANNEL = "live_wallpaper";

    /** The request's callback: the cache holds callbacks only weakly. */
    private static RequestManager.RequestCallback<ResultData<RecommendList>> pendingCallback;

    public interface RecommendCallback<T> {
        void onFail(Throwable error);

        void onSuccess(T data);
    }

    /** The first max live wallpapers of the store's channel. */
    public static void retrieveRecommendLiveWallpaper(final int max,
            final RecommendCallback<ArrayList<Recommend>> callback) {
        pendingCallback = new RequestManager.RequestCallback<ResultData<RecommendList>>() {
                    @Override
                    public void onSuccess(Response<ResultData<RecommendList>> response,
                            ResultData<RecommendList> body) {
                        // A null body, or a null at any level inside it, gives an empty list
                        // rather than a failure.
                        ArrayList<Recommend> list = new ArrayList<>();
                        if (body != null && body.data != null && body.data.recommendList != null) {
                            for (Recommend recommend : body.data.recommendList) {
                                // Keeps the first max entries in order. With max 3 and ten
                                // entries, items 0..2 are kept, and max 0 or less gives an empty
                                // list. The loop still walks the whole list.
                                if (list.size() < max) {
                                    list.add(recommend);
                                }
                            }
                        }
                        callback.onSuccess(list);
                    }

                    @Override
                    public void onFailure(Response<ResultData<RecommendList>> response, String message) {
                        // A server-side failure carries only a message, so it is wrapped in an
                        // IOException and callers see a single error type.
                        callback.onFail(new IOException(message));
                    }

                    @Override
                    public void onError(Response<ResultData<RecommendList>> response,
                            RequestManager.Error error, String message) {
                        // An error is wrapped the same way; its Error kind is not passed on.
                        callback.onFail(new IOException(message));
                    }

                    @Override
                    public void onException(IOException e) {
                        callback.onFail(e);
                    }
                };
        RecommendCache.getInstance().loadRecommend(LIVE_WALLPAPER_CHANNEL, pendingCallback);
    }
}
