/*
 * Per-channel in-memory cache of recommendation lists fetched through RequestManager's service.
 * loadRecommendInternal serves the cached result when it is non-empty and younger than the expiry.
 * Otherwise it starts one network request and marks the channel's entry as loading. Calls that
 * arrive while that request runs are queued as weak callbacks and answered along with the first
 * caller when it finishes. preloadRecommendImages builds on loadRecommend to fill Glide's caches
 * with preview images of apps not yet installed.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * 推荐内存缓存
 * 对同一渠道的请求会进行缓存，同时避免重复请求
 */
public class RecommendCache {
    private static final String TAG = "baf";
    /**
     * 缓存的默认过期时间
     */
    private static final long DEFAULT_EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(1);
    /**
     * One entry per channel, created on demand by getEntry and never removed. Unlike
     * pendingCallbacks, it is not guarded by lock.
     */
    private Map<String, CacheEntry> cache = new HashMap<>();
    private Object lock = new Object();
    /**
     * Callers that arrive while their channel is loading, held weakly. An anonymous callback with
     * no other strong reference may be collected, and then it receives nothing.
     */
    private Map<String, List<WeakReference<RequestManager.RequestCallback>>> pendingCallbacks = new HashMap<>();
    /**
     * The banner size is read once, when the singleton is built, so later changes in LibConfig do
     * not affect preloading.
     */
    private int imageWidth;
    private int imageHeight;


    /**
     * response and data are stored together so a cache hit replays exactly what the last
     * successful request delivered. A timestamp of 0 makes a new entry count as expired on first
     * use.
     */
    class CacheEntry {
        Response<ResultData<RecommendList>> response;
        ResultData<RecommendList> data;
        long timestamp = 0;
        boolean loading = false;

        private CacheEntry() {
        }
    }

    public static RecommendCache getInstance() {
        return Holder.instance;
    }

    private RecommendCache() {
        imageWidth = LibConfig.getBannerWidth();
        imageHeight = LibConfig.getBannerHeight();
    }

    /**
     * 从缓存中读取，没有时请求后端返回
     *
     * @param callback 请求回调，将在请求返回/缓存中有数据时调用
     */
    public void loadRecommend(String channel, RequestManager.RequestCallback<ResultData<RecommendList>> callback) {
        loadRecommendInternal(channel, callback, DEFAULT_EXPIRY_MILLIS, false);
    }

    /**
     * 预加载推荐中前 N 个未安装应用的预览图。
     */
    public void preloadRecommendImages(String channel, final int count, @NonNull final Context context) {
        // Only apps with a preview GIF that are not installed count toward count. With count 3 and
        // an installed first app, the loop goes on past the third entry until three loads have
        // started or the list ends.
        loadRecommend(channel, new RequestManager.RequestCallback<ResultData<RecommendList>>() {
            @Override
            public void onSuccess(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                if (data == null || data.data == null
                        || data.data.recommendList == null) {
                    return;
                }

                int showed = 0;
                for (int i = 0; showed < count && i < data.data.recommendList.size(); i++) {
                    Recommend recommend = data.data.recommendList.get(i);
                    // Each candidate triggers a PackageManager lookup, which PackageUtils
                    // serialises across threads.
                    if (!TextUtils.isEmpty(recommend.imgPreviewGif) && !PackageUtils.isPackageInstalled(context, recommend.pkgName)) {
                        DrawableRequestBuilder<String> drawableRequestBuilder = Glide.with(context)
                                .load(recommend.imgPreviewGif)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .centerCrop();
                        // If either dimension is LibConfig.unsetValue, the load falls back to
                        // Target.SIZE_ORIGINAL in both directions.
                        if (imageHeight != LibConfig.unsetValue && imageWidth != LibConfig.unsetValue) {
                            // into(width, height) starts the load without a view. With
                            // DiskCacheStrategy.RESULT, the centre-cropped result is what gets
                            // stored on disk.
                            drawableRequestBuilder.into(imageWidth, imageHeight);
                        } else {
                            drawableRequestBuilder.into(Target.SIZE_ORIGINAL,
                                    Target.SIZE_ORIGINAL);

                        }
                        showed++;
                    }
                }
            }
        });
    }

    /**
     * 从缓存中读取，没有时请求后端返回
     *
     * @param callback 请求回调，将在请求返回/缓存中有数据时调用
     */
    public void loadRecommendWithExpiry(String channel, RequestManager.RequestCallback<ResultData<RecommendList>> callback, long expiryMillis) {
        loadRecommendInternal(channel, callback, expiryMillis, false);
    }

    /**
     * 从缓存中读取，没有时请求后端返回
     *
     * @param callback 请求回调，将在请求返回/缓存中有数据时调用
     */
    public void loadRecommendForced(String channel, RequestManager.RequestCallback<ResultData<RecommendList>> callback, boolean forced) {
        loadRecommendInternal(channel, callback, DEFAULT_EXPIRY_MILLIS, forced);
    }

    public void loadRecommendInternal(final String channel, final RequestManager.RequestCallback<ResultData<RecommendList>> callback, long expiryMillis, boolean forced) {
        CacheEntry entry = getEntry(channel);
        // 处理同一时间多次重复请求的情况，第一次请求完成后，其它在等待的请求将得到结果。
        if (entry.loading) {
            // While a request is in flight, every caller for that channel is queued here, even
            // with forced set or a different expiry, and returns with no callback until that
            // request ends.
            synchronized (lock) {
                List<WeakReference<RequestManager.RequestCallback>> callbacks = pendingCallbacks.get(channel);
                if (callbacks == null) {
                    callbacks = new ArrayList<>();
                    pendingCallbacks.put(channel, callbacks);
                }
                callbacks.add(new WeakReference<RequestManager.RequestCallback>(callback));
                return;
            }
        }
        boolean isEmpty = entry.data == null || entry.data.data == null
                || entry.data.data.recommendList == null || entry.data.data.recommendList.isEmpty();
        // A negative expiry falls back to one day. Zero makes any entry stale once at least one
        // millisecond has passed.
        if (expiryMillis < 0) {
            expiryMillis = DEFAULT_EXPIRY_MILLIS;
        }
        // For example, an entry stored at 10:00 with a one-day expiry is checked at 11:00 the next
        // day: 25 hours exceed 24, so the channel reloads. An empty list reloads whatever its age.
        boolean hasExpired = System.currentTimeMillis() - entry.timestamp > expiryMillis;
        boolean needLoaded = isEmpty || hasExpired || forced;

        if (!needLoaded) {
            // A cache hit answers on the calling thread before this method returns, unlike the
            // network path.
            if (callback != null) {
                callback.onSuccess(entry.response, entry.data);
            }
            return;
        }

        RequestManager.getInstance().getService().fetchRecommend(channel)
                .enqueue(new RequestManager.RequestCallback<ResultData<RecommendList>>() {
                    @Override
                    public void onSuccess(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                        // The empty result is still stored below, but isEmpty makes the next call
                        // fetch again. RequestManager.removeCache is given the RequestManager
                        // cache and the raw request behind this response.
                        if (data == null || data.data == null || data.data.recommendList == null ||
                                data.data.recommendList.size() == 0) {
                            RequestManager.removeCache(RequestManager.getInstance().getCache(), response.raw()
                                .request());
                        }
                        // getEntry never returns null. The new timestamp marks when this response
                        // arrived, and the next expiry check measures from it.
                        CacheEntry entry = getEntry(channel);
                        if (entry != null) {
                            entry.timestamp = System.currentTimeMillis();
                            entry.response = response;
                            entry.data = data;
                            entry.loading = false;
                        }
                        // The first caller is answered before the queued ones. Each queued list is
                        // emptied after notification, so each callback fires at most once per
                        // request.
                        if (callback != null) {
                            callback.onSuccess(response, data);
                        }
                        notifyCallbacks(channel, response, data);
                    }

                    @Override
                    public void onError(Response<ResultData<RecommendList>> response, RequestManager.Error error, String body) {
                        super.onError(response, error, body);
                        // Errors, failures and exceptions leave the previous data and timestamp in
                        // place and only clear loading, so queued callers are released and a later
                        // call can request again.
                        CacheEntry entry = getEntry(channel);
                        if (entry != null) {
                            entry.loading = false;
                        }
                        if (callback != null) {
                            callback.onError(response, error, body);
                        }
                        notifyCallbacksError(channel, response, error, body);
                    }

                    @Override
                    public void onFailure(Response<ResultData<RecommendList>> response, String errorMessage) {
                        super.onFailure(response, errorMessage);
                        CacheEntry entry = getEntry(channel);
                        if (entry != null) {
                            entry.loading = false;
                        }
                        if (callback != null) {
                            callback.onFailure(response, errorMessage);
                        }
                        notifyCallbacksFailure(channel, response, errorMessage);
                    }

                    @Override
                    public void onException(IOException e) {
                        super.onException(e);
                        CacheEntry entry = getEntry(channel);
                        if (entry != null) {
                            entry.loading = false;
                        }
                        if (callback != null) {
                            callback.onException(e);
                        }
                        notifyCallbacksException(channel, e);
                    }
                });
        // loading is cleared by whichever of the four outcomes above arrives, so until then no new
        // request starts for this channel.
        entry.loading = true;
    }

    /**
     * Runs every queued callback while holding lock, skipping ones already collected. The emptied
     * list stays in the map and is reused by the next request for the channel.
     */
    private void notifyCallbacks(String channel, Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
        synchronized (lock) {
            List<WeakReference<RequestManager.RequestCallback>> callbacks = pendingCallbacks.get(channel);
            if (callbacks == null) {
                return;
            }
            for (WeakReference<RequestManager.RequestCallback> callback : callbacks) {
                RequestManager.RequestCallback cb = callback.get();
                if (cb != null) {
                    cb.onSuccess(response, data);
                }
            }
            callbacks.clear();
        }
    }

    /**
     * Same pattern as notifyCallbacks, but it forwards onFailure.
     */
    private void notifyCallbacksFailure(String channel, Response<ResultData<RecommendList>> response, String errorMessage) {
        synchronized (lock) {
            List<WeakReference<RequestManager.RequestCallback>> callbacks = pendingCallbacks.get(channel);
            if (callbacks == null) {
                return;
            }
            for (WeakReference<RequestManager.RequestCallback> callback : callbacks) {
                RequestManager.RequestCallback cb = callback.get();
                if (cb != null) {
                    cb.onFailure(response, errorMessage);
                }
            }
            callbacks.clear();
        }
    }

    private void notifyCallbacksError(String channel, Response<ResultData<RecommendList>> response, RequestManager.Error error, String errorMessage) {
        synchronized (lock) {
            List<WeakReference<RequestManager.RequestCallback>> callbacks = pendingCallbacks.get(channel);
            if (callbacks == null) {
                return;
            }
            for (WeakReference<RequestManager.RequestCallback> callback : callbacks) {
                RequestManager.RequestCallback cb = callback.get();
                if (cb != null) {
                    cb.onError(response, error, errorMessage);
                }
            }
            callbacks.clear();
        }
    }

    private void notifyCallbacksException(String channel, IOException e) {
        synchronized (lock) {
            List<WeakReference<RequestManager.RequestCallback>> callbacks = pendingCallbacks.get(channel);
            if (callbacks == null) {
                return;
            }
            for (WeakReference<RequestManager.RequestCallback> callback : callbacks) {
                RequestManager.RequestCallback cb = callback.get();
                if (cb != null) {
                    cb.onException(e);
                }
            }
            callbacks.clear();
        }
    }

    /**
     * Creates and stores an empty entry on first access, so the result is never null and every
     * channel that is touched keeps an entry.
     */
    @NonNull
    private CacheEntry getEntry(String channel) {
        CacheEntry entry = cache.get(channel);
        if (entry == null) {
            entry = new CacheEntry();
            cache.put(channel, entry);
        }
        return entry;
    }

    /**
     * The instance is built on the first getInstance call, and that is when the banner size is
     * captured.
     */
    static class Holder {
        private static final RecommendCache instance = new RecommendCache();

        private Holder() {
        }
    }
}
