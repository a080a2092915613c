/*
 * Builds a single HTTP client for the store and sorts its answers for callers. getInstance lazily
 * creates the one RequestManager, whose constructor wires a disk cache into OkHttp, OkHttp into
 * Retrofit, and Gson into Retrofit to turn JSON into the model classes. Callers enqueue a Service
 * call with one of the callback classes. RequestCallback splits the outcome into success, store
 * error, empty answer and network fault, and its subclasses funnel those into fewer hooks. The
 * static cache helpers evict one URL, so a bad answer is not served again from disk.
 */
package com.obtetix.lib.kika.request;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvonix.lib.LibInitializer;
import com.obtetix.lib.kika.model.FlipFont;
import com.obtetix.lib.kika.model.KikaWallpaperCategoryInfo;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.kika.model.KikaWallpaperList;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.kika.model.LayoutList;
import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.model.Theme;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Client of the theme store: one Retrofit service (getService() and getApi() are the same) over an
 * OkHttp client with an HTTP cache. The base URL is read from the system property
 * {@value #BASE_URL_PROPERTY}, so a local store can stand in for the remote one.
 */
public class RequestManager {
    private static final String TAG = "RequestManager";

    /**
     * Read once, when the instance is built. Retrofit rejects a base URL whose path does not end
     * in a slash, and the relative paths of Service are resolved under it.
     */
    public static final String BASE_URL_PROPERTY = "themestore.base.url";

    private static final String DEFAULT_BASE_URL = "https://api.theme-store.example/v1/";

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes of disk for cached answers.
     */
    private static final long CACHE_SIZE_BYTES = 10L * 1024L * 1024L;

    private static RequestManager instance;

    private final Context context;
    private final Cache cache;
    private final Service service;

    /** The requests of the store. */
    public interface Service {
        @GET("recommend/{channel}")
        Call<ResultData<RecommendList>> fetchRecommend(@Path("channel") String channel);

        @GET("lockers")
        Call<ResultData<RecommendList>> fetchLockerAppList();

        @GET("launchers/{key}")
        Call<ResultData<Launcher>> fetchLauncherByKey(@Path("key") String key);

        @GET("wallpapers/{key}")
        Call<ResultData<Launcher>> fetchWallpaperByKey(@Path("key") String key);

        @GET("lockers/{key}")
        Call<ResultData<Locker>> fetchLockerByKey(@Path("key") String key);

        @GET("themes/{key}")
        Call<ResultData<Theme>> fetchTheme(@Path("key") String key);

        @GET("fonts/{key}")
        Call<ResultData<FlipFont>> fetchFlipFont(@Path("key") String key);

        @GET("wallpaper-categories")
        Call<KikaWallpaperList<KikaWallpaperCategoryInfo>> fetchCategory();

        /** The picture wallpapers of a list (BaseListFragment2.TYPE_THEME_ALL or TYPE_THEME_LATEST). */
        @GET("wallpaper-list/{type}")
        Call<KikaWallpaperList<KikaWallpaperInfo>> fetchWallpaperList(@Path("type") String type);

        /** The picture wallpapers of a wallpaper category. */
        @GET("wallpaper-categories/{key}")
        Call<KikaWallpaperList<KikaWallpaperInfo>> fetchCategoryWallpapers(@Path("key") String key);

        @GET("categories")
        Call<ResultData<LayoutList>> fetchCategoryPage();
    }

    /**
     * Synchronized so two threads cannot build two clients over the same cache directory. The
     * context LibInitializer returns must be non-null at the first call, because the constructor
     * reads its cache directory.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager(LibInitializer.getContext());
        }
        return instance;
    }

    private RequestManager(Context context) {
        this.context = context;
        // The cache lives under the app's cache directory, which the system may clear when storage
        // runs low.
        cache = new Cache(new File(context.getCacheDir(), "kika-request-cache"), CACHE_SIZE_BYTES);
        OkHttpClient client = new OkHttpClient.Builder().cache(cache).build();
        service = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Service.class);
    }

    public Service getService() {
        return service;
    }

    public Service getApi() {
        return getService();
    }

    public Context getContext() {
        return context;
    }

    public Cache getCache() {
        return cache;
    }

    public Cache getRequestCache() {
        return getCache();
    }

    /** Drops the cached answer of a request, so that the next one asks the server again. */
    public static void removeCache(Cache cache, Request request) {
        if (cache == null || request == null) {
            return;
        }
        String url = request.url().toString();
        try {
            // Cache.urls() walks the stored entries, and its iterator's remove() evicts the
            // current one. Matching is on the full URL string, so removing themes/abc does not
            // drop themes/abc?x=1.
            for (Iterator<String> urls = cache.urls(); urls.hasNext(); ) {
                if (url.equals(urls.next())) {
                    urls.remove();
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "removeCache " + url, e);
        }
    }

    /** Notes a request whose answer was of no use: its cached answer is dropped. */
    public static void recordRequest(Cache cache, Request request) {
        removeCache(cache, request);
    }

    /** Reports a request whose answer was empty, and drops its cached answer. */
    public static void reportError(Context context, Request request) {
        Log.w(TAG, "empty answer for " + request.url());
        // Uses the singleton's cache, so if no RequestManager exists yet, this call builds it.
        removeCache(getInstance().getCache(), request);
    }

    /** The error a store answers with. */
    public static class Error {
        /**
         * Gson fills both fields by name from the error body; errorCode stays 0 when it is
         * missing.
         */
        public int errorCode;
        public String errorMsg;
    }

    /**
     * Sorts a call's outcome: a successful answer goes to onSuccess, an answer with an error status
     * to onError (with the store's error, when its body holds one), a successful answer without a
     * body to onFailure, and a network fault to onException.
     */
    public abstract static class RequestCallback<T> implements retrofit2.Callback<T> {
        /**
         * The body passed here is never null, because onResponse routes a null body elsewhere.
         */
        public abstract void onSuccess(Response<T> response, T body);

        public void onError(Response<T> response, Error error, String message) {
            Log.w(TAG, "error " + message);
        }

        public void onFailure(Response<T> response, String message) {
            Log.w(TAG, "failure " + message);
        }

        public void onException(IOException e) {
            Log.w(TAG, "exception", e);
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // isSuccessful covers HTTP 200–299. A 204 with no body, for example, goes to onFailure
            // rather than onSuccess.
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    onSuccess(response, response.body());
                } else {
                    onFailure(response, "empty body");
                }
                return;
            }
            // Any failure to read or parse the error body leaves error null and keeps the HTTP
            // reason phrase as the message.
            Error error = null;
            String message = response.message();
            try {
                if (response.errorBody() != null) {
                    // string() consumes the body, so it can be read only once; Gson returns null
                    // for an empty body.
                    error = new Gson().fromJson(response.errorBody().string(), Error.class);
                }
            } catch (Exception e) {
                Log.w(TAG, "unreadable error body", e);
            }
            // Example: a 404 whose body has errorCode 7 and errorMsg "gone" reaches onError with
            // that Error and the message "gone". Without errorMsg, the reason phrase stays.
            if (error != null && error.errorMsg != null) {
                message = error.errorMsg;
            }
            onError(response, error, message);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Retrofit calls this overload for transport faults and for exceptions raised while
            // building or converting. Only IOException counts as a network fault; the rest reach
            // onFailure with a null response, which overrides must allow for.
            if (t instanceof IOException) {
                onException((IOException) t);
            } else {
                onFailure(null, String.valueOf(t));
            }
        }
    }

    /**
     * A RequestCallback whose failures all end in onError(); a network fault first passes
     * onNetworkError.
     */
    public abstract static class Callback<T> extends RequestCallback<T> {
        @Override
        public void onSuccess(Response<T> response, T body) {
            success(response, body);
        }

        public void success(Response<T> response, T body) {
        }

        @Override
        public void onError(Response<T> response, Error error, String message) {
            // The superclass logs first, and then the no-argument onError runs. A subclass
            // override that skips super on either path also loses that hook.
            super.onError(response, error, message);
            onError();
        }

        @Override
        public void onFailure(Response<T> response, String message) {
            super.onFailure(response, message);
            onError();
        }

        @Override
        public void onException(IOException e) {
            // Routes through onNetworkError so a subclass can tell network faults apart.
            // Overriding onNetworkError without calling super also skips the log and onError().
            onNetworkError(e);
        }

        public void onNetworkError(IOException e) {
            super.onException(e);
            onError();
        }

        /**
         * Single sink for every failure path above; it does nothing by default.
         */
        public void onError() {
        }
    }

    /** A Callback for callers that only take the result. */
    public abstract static class SimpleCallback<T> extends Callback<T> {
    }

    /** Hands the answer, and its body, of a successful call to onResponse(response, body). */
    public abstract static class ResponseCallback<T> extends RequestCallback<T> {
        /**
         * Overloads Retrofit's onResponse(Call, Response) by parameter types. The Retrofit method,
         * inherited from RequestCallback, still sorts the outcome and lands here only on success
         * with a body. Failures keep RequestCallback's logging defaults.
         */
        public abstract void onResponse(Response<T> response, T body);

        @Override
        public void onSuccess(Response<T> response, T body) {
            onResponse(response, body);
        }
    }
}
