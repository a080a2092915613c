/*
 * Shows search suggestions in a grid: setSuggestionsAdapter installs the inner adapter of a
 * click-listener wrapper and a GridLayoutManager sized from resources, and keeps the wrapper for
 * getSuggestionsAdapter.
 */
package com.android.launcher3.search.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.ixvonix.lib.SearchItemHolder;
import com.ixvonix.lib.SuggestionClickListener;
import com.ixvonix.lib.SuggestionsListView;
import com.test.launcher.vn.R;

public class SuggestionsView extends RecyclerView implements SuggestionsListView<RecyclerView.Adapter<SearchItemHolder>> {
    /**
     * The wrapper as passed in, not its inner adapter, so the getter returns the caller's own
     * object.
     */
    private SuggestionClickListener<RecyclerView.Adapter<SearchItemHolder>> suggestionsAdapter;

    public SuggestionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSuggestionsAdapter(SuggestionClickListener<RecyclerView.Adapter<SearchItemHolder>> suggestionsAdapter) {
        // A null wrapper detaches any adapter.
        super.setAdapter(suggestionsAdapter == null ? null : suggestionsAdapter.getAdapter());
        Context c = getContext();
        Resources r2 = c.getResources();
        int spanCount = r2.getInteger(R.integer.search_suggestion_span);
        // Built anew on each call, so the search_suggestion_span value, for example 3 columns, is
        // read again every time.
        GridLayoutManager glm = new GridLayoutManager(c, spanCount);
        this.suggestionsAdapter = suggestionsAdapter;
        setLayoutManager(glm);
    }

    @Override
    public SuggestionClickListener<RecyclerView.Adapter<SearchItemHolder>> getSuggestionsAdapter() {
        return suggestionsAdapter;
    }

    @Override
    public long getSelectedItemId() {
        // No selection is tracked, so this is always 0.
        return 0;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
