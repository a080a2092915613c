/*
 * Lets a suggestions list be fed by a click-hearing adapter and expose its selected row id.
 */
package com.ixvonix.lib;

import android.widget.AbsListView;

/**
 * A list of suggestion rows fed by a suggestions adapter (A) that hears their clicks.
 */
public interface SuggestionsListView<A> {
    void setSuggestionsAdapter(SuggestionClickListener<A> suggestionsAdapter);

    SuggestionClickListener<A> getSuggestionsAdapter();

    /**
     * The selected row's id, in the same id space that the adapter's click callbacks use.
     */
    long getSelectedItemId();

    void setOnScrollListener(AbsListView.OnScrollListener l);
}
