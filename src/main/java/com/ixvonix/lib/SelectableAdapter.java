/*
 * Narrows SuggestionClickListener's adapter type to a RecyclerView adapter of SearchItemHolder
 * rows, and adds updates, selection and focus hooks.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A suggestions adapter whose items can be selected; it takes updates and tells its listeners.
 */
public interface SelectableAdapter<A extends RecyclerView.Adapter<SearchItemHolder>> extends SuggestionClickListener<A> {

    /**
     * Declared again with the bounded type A, so callers get a RecyclerView adapter without
     * casting.
     */
    A getAdapter();

    void submitUpdate(AdapterUpdate update);

    void selectPosition(int position);

    /**
     * Maps a row id back to its list and index.
     */
    SearchItemSelection getItemAt(long itemId);

    void addSelectionListener(SearchAdapterListener listener);

    void setFocusListener(View.OnFocusChangeListener listener);
}
