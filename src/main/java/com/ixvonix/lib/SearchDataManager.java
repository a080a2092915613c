/*
 * Builds a single manager on the first getInstance, which starts one fetch on a thread named
 * "search-data". That thread picks a TrendingWordTask by the remote config, downloads the task's
 * URI with OkHttp and parses the body into words. The result is handed to the main thread, which
 * replaces the word list and then tells every listener. Readers always get copies of the current
 * list, which is empty until a fetch succeeds.
 */
package com.ixvonix.lib;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The trending words from the trending-words service (Mobitech or Google, as the remote config
 * says), fetched once per process on a worker thread; they are the search screen's trending
 * words and its web suggestions.
 */
public class SearchDataManager {

    private static SearchDataManager sInstance;

    private final List<SearchDataListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so a list swapped in on the main thread is seen by getters called from other
     * threads.
     */
    private volatile List<String> words = new ArrayList<>();

    public static synchronized SearchDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new SearchDataManager();
            // Runs inside the synchronized getInstance, so the fetch starts only once per process.
            sInstance.load();
        }
        return sInstance;
    }

    private void load() {
        final TrendingWordTask task = ConfigManager.getInstance().isEnableMobitechTrend()
                ? new MobitechTrendingWordTaskCompact() : new GoogleTrendingWordTaskCompact();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute blocks, which is why this runs on the worker thread.
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(task.getTrendingUri()).build()).execute();
                    // A failed status or a missing body yields an empty list, which still replaces
                    // the words and still notifies the listeners.
                    final List<String> loaded = response.isSuccessful() && response.body() != null
                            ? task.parseTrendingWordList(response.body().string()) : new ArrayList<String>();
                    response.close();
                    // The swap and the notification both happen on the main thread, so listeners
                    // are always called there.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            words = loaded;
                            // Iterates over a copy so a listener may remove itself from inside
                            // onDataChanged.
                            for (SearchDataListener listener : new ArrayList<>(listeners)) {
                                listener.onDataChanged();
                            }
                        }
                    });
                } catch (Exception e) {
                    // On any exception the words keep their earlier value and no listener is told;
                    // load runs once, so nothing tries again.
                    Logger3.logVerbose("SearchDataManager", "trending words failed: " + e);
                }
            }
        }, "search-data").start();
    }

    @NonNull
    public List<String> getSuggestions() {
        // Returns a copy, so callers can change their list without touching the shared one.
        return new ArrayList<>(words);
    }

    @NonNull
    public String[] getTrendingWords() {
        return words.toArray(new String[0]);
    }

    public void addListener(SearchDataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SearchDataListener listener) {
        listeners.remove(listener);
    }

    public interface SearchDataListener {
        void onDataChanged();
    }
}
