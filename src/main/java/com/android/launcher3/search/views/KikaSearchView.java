/*
 * Wraps the query field and keeps three pieces of state: the installed apps to match, the web
 * words (searchData) and the current SearchState. Every text change runs updateState, then
 * filterLocalApps, then the query listener, in that order, so listeners see the new state before
 * the app list and the query callback. The state also follows searchData updates and any adapter
 * that registers dataObserver. SuggestionsProvider reads the same history and searchData to build
 * the suggestion list, while all the listeners are optional and null-checked.
 */
package com.android.launcher3.search.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.ixvonix.lib.AdapterUpdate;
import com.ixvonix.lib.SearchHistoryManager;
import com.ixvonix.lib.SearchSettings;
import com.ixvonix.lib.SearchSource;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search bar of the search screen: the query field, the search engine icon (opens the search
 * settings) and the search button. Typing filters the installed apps, asks for suggestions and
 * moves the screen between its states.
 */
public class KikaSearchView extends LinearLayout {

    public enum SearchState {
        /** Nothing typed; history and trending words can be shown. */
        INIT,
        /** Nothing typed, and there is neither history nor trending words to show. */
        INIT_WITHOUT_HISTORY_OR_TRENDING,
        /** A query is typed: suggestions and matching apps are shown. */
        STARTED
    }

    private KikaSearchQueryTextView queryView;
    private final List<AppInfo> localApps = new ArrayList<>();
    private final List<String> searchData = new ArrayList<>();
    /**
     * Starts as INIT_WITHOUT_HISTORY_OR_TRENDING, so a first updateState that lands on that same
     * state fires no callback.
     */
    private SearchState curSearchState = SearchState.INIT_WITHOUT_HISTORY_OR_TRENDING;
    /**
     * Only stored and reported by isExpanded; setting it changes no layout in this view.
     */
    private boolean expanded;

    @Nullable
    private LocalAppSuggestionChangedListener localAppListener;
    @Nullable
    private SearchEngineIconClickListener searchEngineIconClickListener;
    @Nullable
    private SearchClickListener searchClickListener;
    @Nullable
    private SearchStateChangeListener stateChangeListener;
    @Nullable
    private QueryListener queryListener;

    private final SuggestionsProvider suggestionsProvider = new SuggestionsProvider();

    /**
     * Only the full onChanged notification recomputes the state; range notifications keep their
     * default empty handlers, so an observed adapter must call notifyDataSetChanged for its
     * changes to reach updateState.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateState();
        }
    };

    public KikaSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_kika_search, this);
        queryView = (KikaSearchQueryTextView) findViewById(R.id.search_query);
        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // State first, so the state listener can switch views before the filtered app list
                // arrives.
                updateState();
                filterLocalApps();
                if (queryListener != null) {
                    queryListener.onQueryChanged();
                }
            }
        });
        queryView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
                    // Keyboard search and go pass 0 and the button passes 1; only here does the
                    // listener's boolean matter, telling the editor whether the action was
                    // consumed, and with no listener the action falls through to default handling.
                    return searchClickListener != null && searchClickListener.onClick(0);
                }
                return false;
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchClickListener != null) {
                    searchClickListener.onClick(1);
                }
            }
        });
        findViewById(R.id.search_engine_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEngineIconClickListener != null) {
                    searchEngineIconClickListener.onClick();
                }
            }
        });
    }

    @NonNull
    public String getQuery() {
        return queryView.getText().toString();
    }

    /**
     * Read from SearchSettings on each call, so a changed setting is picked up without recreating
     * the view.
     */
    public SearchSource getSource() {
        return SearchSettings.getInstance().getSuggestionsSource();
    }

    public SuggestionsProvider getSuggestionsProvider() {
        return suggestionsProvider;
    }

    @NonNull
    public SearchState getCurSearchState() {
        return curSearchState;
    }

    public RecyclerView.AdapterDataObserver getDataObserver() {
        return dataObserver;
    }

    /**
     * Example: query "  " has trimmed length 0, so with searchData ["news"] it becomes INIT; with
     * no words and no history it becomes INIT_WITHOUT_HISTORY_OR_TRENDING; typing "a" gives
     * STARTED whatever the lists hold. The listener hears only actual changes.
     */
    private void updateState() {
        final SearchState state;
        if (TextUtils.getTrimmedLength(getQuery()) > 0) {
            state = SearchState.STARTED;
        } else if (searchData.isEmpty() && SearchHistoryManager.getInstance().getHistoryQueries().isEmpty()) {
            state = SearchState.INIT_WITHOUT_HISTORY_OR_TRENDING;
        } else {
            state = SearchState.INIT;
        }
        if (state != curSearchState) {
            curSearchState = state;
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(state);
            }
        }
    }

    /** Apps whose name holds the query, in their order; none while nothing is typed. */
    private void filterLocalApps() {
        // With no listener the matching is skipped entirely.
        if (localAppListener == null) {
            return;
        }
        final String query = getQuery().trim().toLowerCase(Locale.getDefault());
        if (query.isEmpty()) {
            // null rather than an empty list means nothing is typed, while an empty list means a
            // query that matched no app.
            localAppListener.onChanged(null);
            return;
        }
        final List<AppInfo> matches = new ArrayList<>();
        for (AppInfo app : localApps) {
            // Example: query " MA " becomes "ma" and matches titles "Maps" and "Gmail"; an app
            // without a title never matches.
            if (app.title != null && app.title.toString().toLowerCase(Locale.getDefault()).contains(query)) {
                matches.add(app);
            }
        }
        localAppListener.onChanged(matches);
    }

    /**
     * Replaces the stored apps but does not refilter; the new list is used from the next text
     * change.
     */
    public void setLocalAppSuggestions(Context context, @NonNull List<AppInfo> apps) {
        localApps.clear();
        localApps.addAll(apps);
    }

    /**
     * The words are copied into this view's own list, so later changes to the caller's list have
     * no effect; the state is updated because an empty or filled list decides between the two INIT
     * states.
     */
    public void setSearchData(@Nullable List<String> data) {
        searchData.clear();
        if (data != null) {
            searchData.addAll(data);
        }
        updateState();
    }

    public void setPreEnteredSearchWord(@Nullable String word) {
        if (!TextUtils.isEmpty(word)) {
            // setText fires afterTextChanged, so state, app filtering and the query listener all
            // run for the new word.
            queryView.setText(word);
            // Cursor placed at the end so further typing appends to the word.
            queryView.setSelection(word.length());
        }
        // Still runs for a null or empty word, so the INIT state reflects the current history and
        // words.
        updateState();
    }

    public void focusSearchView() {
        queryView.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // An implicit request, so the system may choose not to show the keyboard.
            imm.showSoftInput(queryView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Expanded while a result page is shown; either way the keyboard goes away. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        queryView.clearFocus();
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(queryView.getWindowToken(), 0);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setLocalAppSearchSuggestionChangedListener(@Nullable LocalAppSuggestionChangedListener listener) {
        localAppListener = listener;
    }

    public void setSearchEngineIconClickListener(@Nullable SearchEngineIconClickListener listener) {
        searchEngineIconClickListener = listener;
    }

    public void setSearchClickListener(@Nullable SearchClickListener listener) {
        searchClickListener = listener;
    }

    public void setSearchStateChangeListener(@Nullable SearchStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void setQueryListener(@Nullable QueryListener listener) {
        queryListener = listener;
    }

    public void setCommitCompletionListener(@Nullable KikaSearchQueryTextView.CommitCompletionListener listener) {
        queryView.setCommitCompletionListener(listener);
    }

    /**
     * Suggestions for what is typed: matching past queries (at most
     * SearchHistoryManager.DEFAULT_SUGGESTION_COUNT, newest first), then matching web words.
     */
    public class SuggestionsProvider {
        /**
         * Example: input " Ne ", history ["Netflix", "news today", "maps"], searchData ["new
         * york", "nba"] and a source including both give ["Netflix", "news today", "new york"].
         * History matches are capped but the whole history is still scanned; web words have no
         * cap, and a word in both lists appears twice. The update carries the untrimmed input.
         */
        public AdapterUpdate getSuggestions(@Nullable String input, SearchSource source) {
            final List<String> suggestions = new ArrayList<>();
            final String query = input == null ? "" : input.trim().toLowerCase(Locale.getDefault());
            // source is not read for a blank input, which returns an empty list even when source
            // is null.
            if (!query.isEmpty()) {
                if (source.includesHistory()) {
                    int count = 0;
                    for (String past : SearchHistoryManager.getInstance().getHistoryQueries()) {
                        if (count < SearchHistoryManager.DEFAULT_SUGGESTION_COUNT && past.toLowerCase(Locale.getDefault()).contains(query)) {
                            suggestions.add(past);
                            count++;
                        }
                    }
                }
                if (source.includesWeb()) {
                    for (String word : searchData) {
                        if (word.toLowerCase(Locale.getDefault()).contains(query)) {
                            suggestions.add(word);
                        }
                    }
                }
            }
            return new AdapterUpdate(input, suggestions);
        }
    }

    /**
     * The list is null while nothing is typed, otherwise the possibly empty matches.
     */
    public interface LocalAppSuggestionChangedListener {
        void onChanged(@Nullable List<AppInfo> appInfoList);
    }

    public interface SearchEngineIconClickListener {
        void onClick();
    }

    /**
     * requestSource is 0 from the keyboard action and 1 from the search button; the result is used
     * only for the keyboard action.
     */
    public interface SearchClickListener {
        boolean onClick(int requestSource);
    }

    public interface SearchStateChangeListener {
        void onStateChanged(@NonNull SearchState state);
    }

    public interface QueryListener {
        void onQueryChanged();
    }
}
