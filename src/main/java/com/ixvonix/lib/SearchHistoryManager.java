/*
 * Keeps a search query history as one JSON string in the app's shared preferences under a fixed
 * key, shaped as {"queries":[...]} with the newest query first and at most 12 entries. Writes,
 * whether adding a query or clearing, run on a lazily created handler on the worker looper, so
 * they execute in the order they were posted. Reads through loadHistory and getHistoryQueries run
 * on the calling thread. A shared-preference listener turns each change of that key into
 * onHistoryChanged calls on the registered HistoryListeners. Parse failures and unreadable entries
 * are logged to Crashlytics and skipped.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.launcher3.LauncherApplication;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHistoryManager {

    private static final String HISTORY_PREF_KEY = "SP_KEY_QUERY_HISTORY";

    private static final String QUERIES_KEY = "queries";
    /**
     * Each stored entry holds the query text, its String.hashCode, which is used to find
     * duplicates, and the uptime at which it was added.
     */
    private static final String QUERY_HASH_KEY = "query_txt_hash";
    private static final String QUERY_TIME_KEY = "query_time";
    private static final String QUERY_TEXT_KEY = "query_txt";

    public static final int DEFAULT_PREVIEW_COUNT = 6;
    public static final int DEFAULT_SUGGESTION_COUNT = 6;
    /**
     * Cap on stored entries including the newly added one; with 12 saved and no duplicate, adding
     * a query drops the last, oldest, entry.
     */
    private static final int MAX_HISTORY_SIZE = 12;

    private final static SearchHistoryManager INSTANCE = new SearchHistoryManager();

    @Nullable
    private Handler handler = null;

    @NonNull
    private final List<HistoryListener> listeners = new ArrayList<>();

    @NonNull
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Reacts to every change of the history key, including the writes this class
                    // makes itself, and forwards it to the listeners.
                    if (HISTORY_PREF_KEY.equals(key)) {
                        notifyListeners();
                    }
                }
            };

    private SearchHistoryManager() {
    }

    public static SearchHistoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called from addQuery and addHistoryListener; does nothing while the application instance is
     * not available.
     */
    private void registerPreferenceListener() {
        Context appContext = getAppContext();
        if (appContext == null) {
            return;
        }
        SharedPreferences prefs = PreferenceHelper.getPreferences(appContext);
        reregisterPreferenceListener();
        prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Removes and re-adds the same listener object, leaving it registered afterwards.
     */
    private void reregisterPreferenceListener() {
        Context appContext = getAppContext();
        if (appContext == null) {
            return;
        }
        SharedPreferences prefs = PreferenceHelper.getPreferences(appContext);
        prefs.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Nullable
    private Context getAppContext() {
        return LauncherApplication.getInstance();
    }

    @NonNull
    private synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(AppChooserListener.getWorkerLooper());
        }
        return handler;
    }

    public final void addQuery(@Nullable final String query) {
        // Registers the preference listener even for an empty query, which returns right after.
        registerPreferenceListener();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // The whole load, merge and save runs inside one posted task, so two addQuery calls cannot
        // read the same old history and overwrite each other's entry.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Context context = getAppContext();
                JSONObject queryJson = createQueryJson(query);
                if (context != null && queryJson != null) {
                    JSONObject historyJson = loadHistory();
                    historyJson = mergeQueryHistory(historyJson, queryJson);
                    // apply() commits the new string asynchronously; the preference listener then
                    // reports the change.
                    PreferenceHelper.getPreferences(context).edit().putString(HISTORY_PREF_KEY, historyJson.toString()).apply();
                }
            }
        });
    }

    @Nullable
    private JSONObject createQueryJson(@Nullable String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        JSONObject jsoQuery = new JSONObject();
        try {
            // Uptime since boot, not wall-clock time, so values are not comparable across reboots.
            jsoQuery.put(QUERY_TIME_KEY, SystemClock.uptimeMillis());
            jsoQuery.put(QUERY_TEXT_KEY, query);
            jsoQuery.put(QUERY_HASH_KEY, query.hashCode());
        } catch (Exception ex) {
            Crashlytics.logException(new RuntimeException("Fail to create query JS object", ex));
            // A null result makes addQuery skip the save.
            return null;
        }

        return jsoQuery;
    }

    @NonNull
    private JSONObject mergeQueryHistory(@Nullable JSONObject histroy, @NonNull JSONObject freshQuery) {
        JSONObject result = new JSONObject();
        JSONArray queries = new JSONArray();
        queries.put(freshQuery);
        JSONArray savedQueries = null;
        if (histroy != null && histroy.has(QUERIES_KEY)) {
            try {
                savedQueries = histroy.getJSONArray(QUERIES_KEY);
                savedQueries = filterOutQuery(savedQueries, freshQuery);
            } catch (Exception ex) {
                Crashlytics.logException(new RuntimeException("Fail to get saved queries", ex));
            }

        }

        if (savedQueries != null) {
            int savedCount = savedQueries.length();
            int newCount = 1;
            // newCount starts at 1 for the fresh query and grows only for entries actually added;
            // entries that fail to read are logged and skipped without counting.
            for (int i = 0; (i < savedCount) && (newCount < MAX_HISTORY_SIZE); ++i) {
                try {
                    JSONObject query = (JSONObject) savedQueries.get(i);
                    if (query != null) {
                        queries.put(query);
                        ++newCount;
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(new RuntimeException("Fail to merge queries", ex));
                }
            }
        }

        try {
            result.put(QUERIES_KEY, queries);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return result;
    }

    @Nullable
    private JSONArray filterOutQuery(@Nullable JSONArray queries, @Nullable JSONObject query) {
        if (queries == null) {
            return null;
        }

        String queryText = null;
        if (query != null) {
            try {
                queryText = query.getString(QUERY_TEXT_KEY);
            } catch (Exception ignored) {
            }
        }

        if (TextUtils.isEmpty(queryText)) {
            return queries;
        }

        JSONArray result = new JSONArray();
        final Object dummy = new Object();
        SparseArray<Object> arr = new SparseArray<>();

        final int queryHash = queryText.hashCode();
        for (int i = 0; i < queries.length(); ++i) {
            try {
                JSONObject item = queries.getJSONObject(i);
                if (item != null) {
                    int q = item.getInt(QUERY_HASH_KEY);
                    if (queryHash == q) {
                        arr.put(i, dummy);
                    }
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }

        for (int j = 0; j < queries.length(); ++j) {
            if (arr.get(j) == null) {
                try {
                    result.put(queries.get(j));
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
        }

        return result;
    }

    @NonNull
    public final JSONObject loadHistory() {
        Context context = getAppContext();
        if (context == null) {
            return new JSONObject();
        }

        // A missing or empty stored value gives an empty object, which callers treat as no
        // history.
        final String oldHistory = PreferenceHelper.getPreferences(context).getString(HISTORY_PREF_KEY, null);
        if (TextUtils.isEmpty(oldHistory)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(oldHistory);
        } catch (Exception ex) {
            // Unparseable history is replaced by an empty object on the worker thread; this call
            // returns an empty object without waiting for that.
            clearHistory();
        }

        return new JSONObject();
    }

    @NonNull
    public final List<String> getHistoryQueries() {
        List<String> result = new ArrayList<>();

        JSONObject history = loadHistory();
        if (!history.has(QUERIES_KEY)) {
            return result;
        }

        JSONArray queries = null;
        try {
            queries = history.getJSONArray(QUERIES_KEY);
        } catch (Exception ex) {
            Crashlytics.logException(new RuntimeException("Fail to get history queries", ex));
        }
        final int count = queries != null ? queries.length() : 0;
        for (int i = 0; i < count; ++i) {
            try {
                JSONObject queryObj = (JSONObject)queries.get(i);
                if (queryObj != null) {
                    String query = queryObj.getString(QUERY_TEXT_KEY);
                    result.add(query);
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }

        return result;
    }

    public void clearHistory() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Context context = getAppContext();
                if (context == null) {
                    return;
                }
                // Stores "{}" instead of removing the key; loadHistory then finds no queries key
                // and reports no history.
                PreferenceHelper.getPreferences(context).edit().putString(HISTORY_PREF_KEY, (new JSONObject()).toString()).apply();
            }
        });
    }

    /**
     * Adding any listener also registers the preference listener, so history changes are reported
     * from then on.
     */
    public void addHistoryListener(@NonNull HistoryListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
            if (listeners.size() > 0) {
                registerPreferenceListener();
            }
        }
    }

    public void removeHistoryListener(@NonNull HistoryListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            // When the last listener is removed, the preference listener is cycled but stays
            // registered; later changes reach notifyListeners, which returns on the empty list.
            if (listeners.size() == 0) {
                reregisterPreferenceListener();
            }
        }
    }

    private void notifyListeners() {
        // Calls the listeners while holding the list lock, so add or remove from another thread
        // waits until every listener has run.
        synchronized (listeners) {
            if (listeners.size() == 0) {
                return;
            }
            for (HistoryListener listener : listeners) {
                if (listener != null) {
                    listener.onHistoryChanged();
                }
            }
        }
    }

    /**
     * Gets no details about the change; implementers reread the history through loadHistory or
     * getHistoryQueries.
     */
    public interface HistoryListener {
        void onHistoryChanged();
    }
}
