/*
 * Connects an EditText to an app searcher. initialize must be called once before any typing,
 * because it builds the searcher from the subclass's provider and registers this watcher. After
 * that, every edit cancels the previous search and either starts a new one for the trimmed text or
 * clears the results.
 */
package com.ixvonix.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Drives the search bar of all apps; the launcher hands one to the all-apps view. Each change of
 * the typed text searches the apps of the model and tells the callbacks the matches; an empty
 * text clears the search.
 */
public abstract class AllAppsSearchBarController implements TextWatcher {

    /** The all-apps view's side of the search. */
    public interface Callbacks extends SearchProvider.SearchResultListener {
        void clearSearchResult();
    }

    private AppSearchHelper searcher;
    private Callbacks callbacks;

    /** The provider whose searchers look through the apps. */
    protected abstract SearchProvider createSearchProvider();

    public final void initialize(AppListModel apps, EditText input, Callbacks callbacks) {
        SearchProvider provider = createSearchProvider();
        // The model is set before createSearcher, so the searcher is built against these apps.
        provider.appListModel = apps;
        searcher = provider.createSearcher();
        this.callbacks = callbacks;
        input.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString().trim();
        // Cancelling first keeps a slower, earlier search from reporting results for a query that
        // is out of date.
        searcher.cancelPending(true);
        if (query.isEmpty()) {
            callbacks.clearSearchResult();
        } else {
            searcher.search(query, callbacks);
        }
    }
}
