/*
 * A SuggestionsView whose layout manager is replaced in its constructor by a single vertical
 * column.
 */
package com.android.launcher3.search.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

/**
 * The web and history suggestions for the typed query, one per row (the search_suggestion_span
 * columns of SuggestionsView).
 */
public class SearchSuggestionsView extends SuggestionsView {

    public SearchSuggestionsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Set after super so it replaces any layout manager the base constructor may have set.
        setLayoutManager(new LinearLayoutManager(context));
    }
}
