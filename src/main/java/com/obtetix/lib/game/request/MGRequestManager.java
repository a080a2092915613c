/*
 * Keeps one shared set of OkHttp clients and the Retrofit API built on them. getInstance creates
 * the single object and binds it to the app context through init, which must run before the cached
 * client or the API can be built. Each of the three clients is built on first use and then kept:
 * one with a 50 MiB disk cache for the API, one with long timeouts for blocking calls, and one
 * with retry-on-failure for posts and async calls. Static helpers build the app key and user agent
 * strings and drop an entry from a client's cache.
 */
package com.obtetix.lib.game.request;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.github.aurae.retrofit2.LoganSquareConverterFactory;
import com.ixvonix.lib.DeviceUtils;
import com.ixvonix.lib.FileDigestUtils;
import com.ixvonix.lib.FileUtils2;
import com.ixvonix.lib.GameApp;
import com.ixvonix.lib.GameConfig;
import com.ixvonix.lib.RequestInterceptor;
import com.ixvonix.lib.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.cache.InternalCache;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Retrofit;

public class MGRequestManager {
    public final static String logTag = "Request";

    public static String baseUrl = "https://api.keyboard-service.example/v1/";

    private final static String defaultApiUrl = "https://api.keyboard-service.example/v1/";

    private final static String releaseApiUrl = "https://api.keyboard-service.example/v1/";

    private final static String preApiUrl = "https://api-pre.keyboard-service.example/v1/";

    private final static String oemApiUrl = "https://oemapi.keyboard-service.example/v1/";

    private final static String betaApiUrl = "https://api.keyboard-service.example/v1/";

    private final static String oemManageUrl = "http://oem-manage.partner-admin.example/";

    private final static String kikaApiUrl = "http://api.ai-service.example/v3/";

    private final static String kikaDevApiUrl = "http://api-dev.ai-service.example/v3/";

    private final static String riffsyApiUrl = "http://api.riffsy.com/v1/";

    private final static String giphyApiUrl = "http://api.giphy.com/v1/";

    private final static String redditUrl = "https://www.reddit.com/r/";

    // 缓存 50M
    private final static long cacheSizeBytes = 50L *1024L *1024L;

    private final static String fallbackApiUrl = "https://api.keyboard-service.example/v1/";

    private final static String jsonMediaType = "application/json";

    /**
     * Name passed to FileUtils2.getCacheDir for the cached client's disk cache directory.
     */
    private final static String cacheDirName = "request-cache";

    private final static String cacheDirNameAlt = "request-cache-2";

    private final static String cacheDirNameAlt2 = "request-cache-3";

    /**
     * Created once by getInstance while holding the class lock.
     */
    private static MGRequestManager instance;

    private LoganSquareConverterFactory converterFactory;

    private Context context;

    private MGKikaApi kikaApi;

    /**
     * Each client field stays null until its getter first runs and then holds the same client.
     */
    private OkHttpClient cacheClient;

    private OkHttpClient longTimeoutClient;

    private OkHttpClient retryClient;

    /**
     * Guards only the first build of cacheClient. The synchronized methods lock on the instance
     * instead, so the two locks don't block each other.
     */
    private final Object lock = new Object();

    private MGRequestManager() {

    }

    /**
     * 获取单例
     */
    public static synchronized MGRequestManager getInstance() {
        if (instance == null) {
            instance = new MGRequestManager();
        }
        // Runs on every call, but init fills only unset fields, so the first context and converter
        // factory are kept.
        instance.init(GameApp.getContext());
        return instance;
    }

    /**
     * 初始化
     */
    public void init(@NonNull Context context) {
        if (this.context == null) {
            this.context = context;
        }

        // createApi hands this factory to Retrofit, so init has to run before any API is built.
        if (converterFactory == null) {
            converterFactory = LoganSquareConverterFactory.create();
        }
    }

    /**
     * 设置{@link MGKikaApi}
     */
    void setKikaApi(MGKikaApi api) {
        this.kikaApi = api;
    }


    /**
     * 新建一个{@link MGKikaApi}
     */
    public MGKikaApi createApi(@NonNull Context context, @NonNull String baseUrl) {
        // The context argument is not read. Every API shares the cached client, so its calls pass
        // through RequestInterceptor and the disk cache.
        Retrofit retrofit = new Retrofit.Builder()
                .client(getCacheClient())
                .addConverterFactory(converterFactory)
                .baseUrl(baseUrl)
                .build();
        return retrofit.create(MGKikaApi.class);
    }

    /**
     * 获取{@link MGKikaApi}
     */
    public synchronized MGKikaApi getKikaApi() {
        // Fails fast when init never ran, because building the cached client needs the context for
        // its cache directory.
        if (context == null) {
            throw new NullPointerException("Please call init(context) first");
        }

        // Built once from getBaseUrl and then kept, unless setKikaApi replaces it. A base URL that
        // changes later only takes effect through a new createApi call.
        if (kikaApi == null) {
            kikaApi = createApi(context, getBaseUrl(context));
        }
        return kikaApi;
    }

    /**
     * 获取长超时客户端
     */
    public synchronized OkHttpClient getLongTimeoutClient() {
        if (longTimeoutClient == null) {
            // No cache and no interceptor. The 1 minute connect and 5 minute read timeouts let a
            // large body stream slowly through execute.
            longTimeoutClient = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();
        }
        return longTimeoutClient;
    }

    /**
     * 获取重试客户端
     */
    public synchronized OkHttpClient getRetryClient() {
        if (retryClient == null) {
            // Twenty-second timeouts, and retryOnConnectionFailure lets OkHttp retry a request
            // after some connection failures.
            retryClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return retryClient;
    }

    /**
     * 获取{@link Call}对象
     */
    public Call post(@NonNull HttpUrl url, @NonNull RequestBody body, @Nullable Headers headers) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(body);

        // Headers, when given, replace the builder's whole header set.
        if (headers != null) {
            builder.headers(headers);
        }

        // The call is returned unstarted, and the caller runs execute or enqueue on it.
        return getRetryClient().newCall(builder.build());
    }

    /**
     * 同步请求
     */
    @WorkerThread
    public Response execute(@NonNull Request request) throws IOException {
        // Blocks the calling thread. The caller owns the returned response and must close it.
        return getLongTimeoutClient().newCall(request).execute();
    }

    /**
     * 异步请求
     */
    public Call enqueue(@NonNull Request request, Callback callback) {
        // The call is returned so that the caller can cancel it.
        Call call = getRetryClient().newCall(request);
        call.enqueue(callback);
        return call;
    }


    /**
     * {@link #execute(Request)}请求的数据直接写到缓存
     */
    public long writeResponseToCache(@NonNull Request request, DiskLruCache cache, String key) {
        // Returns the number of body bytes stored under key. It returns 0 when the request throws,
        // when the status is 300 or more, when no editor is given, or when writing fails. An empty
        // successful body also gives 0.
        Response response;
        try {
            response = execute(request);
        } catch (IOException e) {
            e.printStackTrace();
            return 0L;
        }
        if (response == null) {
            return 0L;
        }

        // Redirects and error responses are not stored. Closing the response frees its connection.
        if (response.code() >= 300) {
            response.close();
            return 0L;
        }
        long length = 0;
        InputStream inputStream = null;
        BufferedSink sink = null;
        DiskLruCache.Editor editor = null;

        try {
            editor = cache.edit(key);
            // A null editor means the cache won't open this key for writing now, so nothing is
            // stored.
            if (editor == null) {
                return 0L;
            }
            // Index 0 is the entry's first value file.
            sink = Okio.buffer(editor.newSink(0));

            inputStream = response.body().byteStream();
            byte[] buffer = new byte[1024];
            int readLen;
            // Example: a 2500-byte body is read as 1024, 1024 and 452 bytes, so length ends at
            // 2500.
            while ((readLen = inputStream.read(buffer)) != -1) {
                sink.write(buffer, 0, readLen);
                length += readLen;
            }

            // The sink is closed before commit so that its buffered bytes reach the file that
            // commit publishes.
            sink.close();

            inputStream.close();

            editor.commit();

        } catch (IOException e) {
            e.printStackTrace();
            // Partial data counts as nothing. abort drops the half-written entry, and an error
            // from abort is only logged.
            length = 0L;
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException | IllegalStateException abortError) {
                    abortError.printStackTrace();
                }
            }
        } finally {
            // After success these closes repeat the ones in the try. On failure they free the
            // stream and the sink.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return length;
    }

    /**
     * 获取带缓存的{@link OkHttpClient}
     */
    public OkHttpClient getCacheClient() {
        // Double-checked: the outer test skips the lock once the client exists. The inner test
        // stops two threads that both saw null from building two clients over the same cache
        // directory.
        if (cacheClient == null) {
            synchronized (lock) {
                if (cacheClient == null) {
                    File file = FileUtils2.getCacheDir(context, cacheDirName);

                    // RequestInterceptor sees every request on this client, including each
                    // Retrofit API call. The cache is 50 × 1024 × 1024 = 52,428,800 bytes.
                    cacheClient = new OkHttpClient.Builder()
                            .addInterceptor(new RequestInterceptor(context))
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .cache(new Cache(file, cacheSizeBytes))
                            .followRedirects(true)
                            .build();
                }
            }
        }
        return cacheClient;
    }

    public LoganSquareConverterFactory getConverterFactory() {
        return converterFactory;
    }

    /**
     * 清除缓存
     */
    public void clearCache() throws IOException {
        // Deletes the cached client's disk cache files. The long-timeout client is built without a
        // cache, so its cache() is null and the check skips it.
        if (cacheClient != null) {
            cacheClient.cache().delete();
        }
        if (longTimeoutClient != null && longTimeoutClient.cache() != null) {
            longTimeoutClient.cache().delete();
        }
    }

    /**
     * 生成app_key
     */
    public static String buildAppKey(Context context) {
        // Example: region US and device id abc give app_keyUSapp_version7duidabc, which is then
        // digested. A null locale means no localized formatting.
        String deviceId = DeviceUtils.getDeviceId(context);
        return FileDigestUtils.digest(String.format((Locale)null, "app_key%1$sapp_version%2$sduid%3$s", new Object[]{GameConfig.getRegion(), String.valueOf(7), deviceId}));
    }

    /**
     * 生成userAgent
     */
    public static String buildUserAgent(Context context) {
        // When the default locale's country or language fails StringUtils.isValid, US and en are
        // used instead, so every field of the agent string is filled.
        String country = Locale.getDefault().getCountry();
        if (!StringUtils.isValid(country)) {
            country = "US";
        }

        String language = Locale.getDefault().getLanguage();
        if (!StringUtils.isValid(language)) {
            language = "en";
        }

        String deviceId = DeviceUtils.getDeviceId(context);
        Resources resources = Resources.getSystem();
        int densityDpi = resources.getDisplayMetrics().densityDpi;
        // Example: "com.obtetix.lib.game/7 (abc/US) Country/US Language/en System/android Version/28
        // Screen/480". Locale.US keeps the digits ASCII, and the density comes from the system
        // resources.
        return String.format(Locale.US, "%s/%s (%s/%s) Country/%s Language/%s System/android Version/%s Screen/%s", new Object[]{"com.obtetix.lib.game", String.valueOf(7), deviceId, GameConfig.getRegion(), country, language, String.valueOf(Build.VERSION.SDK_INT), String.valueOf(densityDpi)});
    }

    /**
     * 反射移除缓存
     */
    public static void removeFromCache(OkHttpClient okHttpClient, Request request) {
        try {
            // internalCache is reached by reflection on OkHttpClient. Any failure, such as the
            // method being absent or returning null, is swallowed, so the call then does nothing.
            Method method = OkHttpClient.class.getDeclaredMethod("internalCache");
            method.setAccessible(true);
            InternalCache internalCache = (InternalCache)method.invoke(okHttpClient);
            internalCache.remove(request);
        } catch (Exception e) {}
    }

    /**
     * 获取{@link retrofit2.Retrofit}的baseUrl
     */
    public static String getBaseUrl(Context context) {
        // The context is not read. The system property "mg.api.url" points it at another server
        // (a local stand-in); otherwise it is defaultApiUrl, whatever the static baseUrl holds.
        return System.getProperty("mg.api.url", defaultApiUrl);
    }

    public static int getDefaultValue() {
        return 0;
    }

    /**
     * Read and written by MGRequestManager$Error$$JsonObjectMapper. Both fields are public, so the
     * mapper sets and reads them directly.
     */
    @JsonObject
    public static class Error {
        @JsonField
        public int errorCode;
        @JsonField
        public String errorMsg;
    }
}
