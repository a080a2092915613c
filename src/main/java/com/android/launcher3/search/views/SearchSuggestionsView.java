package com.android.launcher3.search.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ixvonix.lib.SearchItemHolder;
import com.ixvonix.lib.SelectableAdapter;

/**
 * The web and history suggestions for the typed query, one per row.
 */
public class SearchSuggestionsView extends RecyclerView {

    public SearchSuggestionsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setSuggestionsAdapter(@Nullable SelectableAdapter<RecyclerView.Adapter<SearchItemHolder>> adapter) {
        setAdapter(adapter == null ? null : adapter.getAdapter());
    }
}
