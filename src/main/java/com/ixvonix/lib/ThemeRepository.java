/*
 * Loads the theme list and hands it to a ThemeListCallback, trying three sources in order. These
 * are JSON held in a static field, JSON in the CacheStore under a fixed key, and an OkHttp request
 * to the URL from RemoteUrls. Each source is parsed with Gson into a list of Theme2. The two
 * cached paths call back at once on the caller's thread, while the network path posts the list,
 * the network error and the parse error to the main looper. A good download fills both the static
 * field and the CacheStore entry, so later calls skip the network.
 */
package com.ixvonix.lib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ThemeRepository {


  /**
   * A process-wide copy of the last good JSON. Once it is set, every later call is answered from
   * it without reading storage.
   */
  private static String cachedJson;
  private static final OkHttpClient httpClient = new OkHttpClient();
  private static final Gson gson = new Gson();
  private static final String THEMES_URL = "https://content.example/theme_list.json";

  private static final String CACHE_KEY_NAME = "DATA_CACHE_KEY";

  public static void fetchThemes(final ThemeListCallback callback) {
    if (!TextUtils.isEmpty(cachedJson)) {
      // TypeToken keeps the generic List<Theme2> type, which Gson needs to build Theme2 elements
      // instead of plain maps.
      Type mapType = new TypeToken<List<Theme2>>(){}.getType();
      List<Theme2> themes = gson.fromJson(cachedJson, mapType);
      if (callback != null) {
        callback.onThemesLoaded(themes);
      }
      return;
    }

    final CacheStore cache = CacheStore.getInstance(AppGlobals.getAppContext());
    if (!TextUtils.isEmpty(cache.getString(CACHE_KEY_NAME))) {
      // Copied into the static field so that the next call takes the first branch.
      cachedJson = cache.getString(CACHE_KEY_NAME);
      Type mapType = new TypeToken<List<Theme2>>(){}.getType();
      List<Theme2> themes = gson.fromJson(cachedJson, mapType);
      if (callback != null) {
        callback.onThemesLoaded(themes);
      }
      return;
    }


    Request request = new Request.Builder().url(RemoteUrls.getThemeUrl()).build();
    httpClient.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        postError(callback, "network error!");
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (response.body() == null) {
          if (callback != null) {
            callback.onError("Empoty body");
            return;
          }
        }

        // A response body can be read only once, so its text is kept and stored in cachedJson
        // once it parses.
        final String body = response.body().string();
        Type mapType = new TypeToken<List<Theme2>>(){}.getType();

        List<Theme2> parsed = null;
        // Only a successful status is parsed; any other status leaves parsed null and ends as
        // "invalid response".
        if (response.isSuccessful()) {
          try {
            parsed = gson.fromJson(body, mapType);
          } catch (JsonParseException e) {
            parsed = null;
          }
        }
        if (parsed == null) {
          postError(callback, "invalid response");
          return;
        }
        // Stored only after a successful parse, so a response that failed to parse is never served
        // by the cached branches.
        cachedJson = body;
        final List<Theme2> themes = parsed;
        if (callback != null) {
          Handler mainHandler = new Handler(Looper.getMainLooper());
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              callback.onThemesLoaded(themes);
            }
          });
        }
        // cache the response
        cache.put(CACHE_KEY_NAME, cachedJson, 21600);
      }
    });

  }


  /**
   * OkHttp runs its callbacks off the main thread, so the error is posted to the main looper.
   */
  private static void postError(final ThemeListCallback callback, final String msg) {
    // With no listener there is nothing to post.
    if (callback == null) {
      return;
    }
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        callback.onError(msg);
      }
    });
  }

  public interface ThemeListCallback {
    void onThemesLoaded(List<Theme2> themes);

    void onError(String msg);
  }

}
