/*
 * A RecyclerView grid for matching apps whose column count comes from the local_app_search_span
 * resource; the adapter is supplied from outside.
 */
package com.android.launcher3.search.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ixvonix.lib.AppSuggestionsAdapter;
import com.test.launcher.vn.R;

/**
 * Installed apps matching the query, in a grid.
 */
public class LocalAppSearchSuggestionsView extends RecyclerView {

    public LocalAppSearchSuggestionsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The span count is fixed when the view is built, while getSpanCount reads the resource
        // again on every call, so both agree only while the resource value stays the same.
        setLayoutManager(new GridLayoutManager(context, getSpanCount()));
    }

    public int getSpanCount() {
        return getContext().getResources().getInteger(R.integer.local_app_search_span);
    }

    public void setAppSearchSuggestionsAdapter(AppSuggestionsAdapter adapter) {
        setAdapter(adapter);
    }
}
