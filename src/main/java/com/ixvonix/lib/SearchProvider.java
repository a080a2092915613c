/*
 * Declares the factory that subclasses fill in to build all-apps searchers over appListModel, and
 * the callback that gets the results.
 */
package com.ixvonix.lib;

import java.util.ArrayList;

/**
 * Makes the searchers of the all-apps search bar over the apps of appListModel.
 */
public abstract class SearchProvider {

    /** Told the apps matching a query, on the searcher's thread. */
    public interface SearchResultListener {
        /**
         * The query comes back with its matching apps, so a listener can tell which query the
         * results belong to.
         */
        void onSearchResult(String query, ArrayList<AppSearchResult> apps);
    }

    /**
     * Not set in this class; a subclass must fill it before its searchers read it.
     */
    protected AppListModel appListModel;

    public abstract AppSearchHelper createSearcher();
}
