/*
 * Loads the ringtone list through three lookups in order: a static in-memory JSON string, then the
 * CacheStore entry under CACHE_KEY, then an OkHttp GET to RemoteUrls.getRingUrl(). The cached
 * paths parse with Gson and call the callback synchronously on the calling thread. The network
 * path parses on OkHttp's thread, posts the result to the main looper, and writes the raw JSON to
 * both caches. Every call parses afresh, so callers get new Ringtone objects each time.
 */
package com.ixvonix.lib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RingtoneRepository {
    private static final String CACHE_KEY = "RING_DATA_CACHE_KEY";
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    /**
     * Shared across calls for the life of the process. It is set from CacheStore or from a
     * successful response.
     */
    private static String cachedJson = null;

    public interface RingtoneCallback {
        void onLoaded(List<Ringtone> ringtones);

        void onError(String error);
    }


    public static void fetchRingtones(RingtoneCallback callback) {
        if (!TextUtils.isEmpty(cachedJson)) {
            Type listType = new TypeToken<List<Ringtone>>() {
            }.getType();
            List<Ringtone> themes = GSON.fromJson(cachedJson, listType);
            if (callback != null) {
                callback.onLoaded(themes);
            }
            return;
        }

        CacheStore cacheStore = CacheStore.getInstance(AppGlobals.getAppContext());
        // A non-empty CacheStore entry is also copied into cachedJson, so later calls skip the
        // store.
        if (!TextUtils.isEmpty(cacheStore.get(CACHE_KEY))) {
            cachedJson = cacheStore.get(CACHE_KEY);
            Type listType = new TypeToken<List<Ringtone>>() {
            }.getType();
            List<Ringtone> themes = GSON.fromJson(cachedJson, listType);
            if (callback != null) {
                callback.onLoaded(themes);
            }
            return;
        }


        Request request = new Request.Builder().url(RemoteUrls.getRingUrl()).build();
        HTTP_CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, "network error!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This path calls onError directly on OkHttp's thread rather than through
                // postError.
                if (response.body() == null && callback != null) {
                    callback.onError("Empoty body");
                    return;
                }
                // The body is read before the status check, so an unsuccessful response is
                // consumed and then reported as a server error.
                String json = response.body().string();
                if (!response.isSuccessful()) {
                    postError(callback, "server error!");
                    return;
                }
                cachedJson = json;
                Type listType = new TypeToken<List<Ringtone>>() {
                }.getType();
                final List<Ringtone> themes = GSON.fromJson(json, listType);
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(themes);
                        }
                    });
                }
                // The third CacheStore.put argument is 6 * 3600 = 21600. The write happens after
                // the success callback has been posted.
                cacheStore.put(CACHE_KEY, cachedJson, 6 * 3600);
            }
        });
    }

    /**
     * OkHttp calls back on a background thread, so the error is posted to the main looper.
     */
    private static void postError(final RingtoneCallback callback, final String error) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
