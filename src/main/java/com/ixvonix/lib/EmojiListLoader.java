/*
 * Fetches the emoji catalogue JSON over HTTP, parses it into an EmojiIconCategoryList and stores
 * the raw text in a local cache file; it can later rebuild the list from that cache. Both paths
 * run their blocking work on RxJava's io scheduler and deliver the result or error to an optional
 * callback on the Android main thread. A static flag keeps at most one server sync in flight,
 * while cache loads are not limited. The cache holds the exact server body, so the same parser
 * reads both sources.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmojiListLoader {

    private static OkHttpClient httpClient;
    private static final String TAG = EmojiListLoader.class.getSimpleName();
    /**
     * Set before the request starts and cleared only in onSuccess or onError on the main thread.
     * While it is set, further sync calls return at once and their callbacks are never invoked.
     */
    private static boolean isSyncing;
    private static final int CONNECT_TIMEOUT = 30;
    private static final int READ_TIMEOUT = 30;

    private static final String EMOJI_LIST_CACHE_FILE_NAME = "emoji_list.dat";
    private static final String EMOJI_LIST_JSON_FILE_NAME = "emoji_list.json";
    /**
     * Read from the "emoji.cdn.url" system property when present. Both the list URL and every icon
     * Uri are built by appending a relative path to it.
     */
    public static final String EMOJI_LIST_URL_PREFIX = System.getProperty("emoji.cdn.url", "https://cdn.launcher.example/emoji/");

    static {
        // One client with 30-second connect and read timeouts is shared by every sync.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }


    public static void syncEmojiListFromServerAsync(final @Nullable EmojiListCallback<EmojiIconCategoryList> callback) {
        Logger3.logVerbose(TAG, "syncEmojiListFromServerAsync: " + isSyncing);
        if (isSyncing) {
            return;
        }
        isSyncing = true;

        Single.fromCallable(new Callable<EmojiIconCategoryList>() {

            @Override
            public EmojiIconCategoryList call() throws Exception {
                String url = getEmojiListUrl();
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Call call = httpClient.newCall(request);
                // execute blocks this io thread until a response arrives or a timeout fires; an
                // IOException thrown here reaches onError.
                Response response = call.execute();

                Logger3.logVerbose(TAG, "response: " + response);

                // Any response with a body is parsed, whatever its status code; a body that is not
                // the expected JSON parses to null.
                if (response != null && response.body() != null) {
                    String emojiListJson = response.body().string();

                    Logger3.logVerbose(TAG, "emojiListJson: " + emojiListJson);

                    EmojiIconCategoryList emojiIconCategoryList =
                        EmojiIconCategoryList.Companion.parseEmojiIconCategoryListInfo(emojiListJson);

                    // Only a body that parsed is cached, so a malformed response leaves the
                    // previous cache in place.
                    if (emojiIconCategoryList != null) {
                        // save fetched emoji list to cache.
                        saveEmojiListToCache(emojiListJson);
                    }

                    return emojiIconCategoryList;
                }

                // A missing body, like an unparsable one above, ends as null delivered to
                // onSuccess rather than onError, so callbacks must handle a null list.
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<EmojiIconCategoryList>() {

                    @Override
                    public void onSuccess(EmojiIconCategoryList emojiIconCategoryList) {

                        Logger3.logVerbose(TAG, "onSuccess: " + emojiIconCategoryList);

                        // Cleared before the callback runs, so a callback may start another sync.
                        isSyncing = false;

                        if (callback != null) {
                            callback.onSuccess3(emojiIconCategoryList);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger3.logDebugError(TAG, "onError", error);

                        isSyncing = false;

                        if (callback != null) {
                            callback.onError3(error);
                        }
                    }
                });
    }

    private static String getEmojiListUrl() {

        return EMOJI_LIST_URL_PREFIX + EMOJI_LIST_JSON_FILE_NAME;
    }

    @WorkerThread
    private static void saveEmojiListToCache(@NonNull String jsonString) {

        // Called only from the sync callable, which runs on the io scheduler.
        FileStorage.save(jsonString, EMOJI_LIST_CACHE_FILE_NAME);
    }

    public static void loadEmojiListFromCacheAsync(final @Nullable EmojiListCallback<EmojiIconCategoryList> callback) {
        Logger3.logVerbose(TAG, "loadEmojiListFromCacheAsync");

        Single.fromCallable(new Callable<EmojiIconCategoryList>() {

            @Override
            public EmojiIconCategoryList call() throws Exception {

                // The cached text goes straight to the parser. An unparsable cache yields null
                // through onSuccess, while exceptions thrown by the load itself go to onError.
                String emojiIconCategoryListInfo = FileStorage.load(EMOJI_LIST_CACHE_FILE_NAME);

                Logger3.logVerbose(TAG, "loadEmojiListFromCacheAsync, emojiIconCategoryListInfo: " + emojiIconCategoryListInfo);

                return EmojiIconCategoryList.Companion
                        .parseEmojiIconCategoryListInfo(emojiIconCategoryListInfo);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<EmojiIconCategoryList>() {

                    @Override
                    public void onSuccess(EmojiIconCategoryList emojiIconCategoryList) {
                        if (callback != null) {
                            callback.onSuccess3(emojiIconCategoryList);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onError3(error);
                        }
                    }
                });
    }

    /**
     * Both methods are called on the main thread, and onSuccess3 may receive null when parsing or
     * the response body failed.
     */
    interface EmojiListCallback<T> {

        void onSuccess3(T data);

        void onError3(Throwable throwable);

    }
}
