/*
 * Renders web-search suggestion rows: the nested factory registers this view class and its layout
 * under the type "web_search" and accepts only items flagged as web-search suggestions, and bind
 * fills the row's first text line with the suggestion styled against the typed query.
 */
package com.android.launcher3.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.ixvonix.lib.SuggestionViewFactory;
import com.ixvonix.lib.SuggestionItem;
import com.ixvonix.lib.SearchDependencies;
import com.ixvonix.lib.SuggestionTextStyler;
import com.ixvonix.lib.SuggestionViewBase;
import com.test.launcher.vn.R;

public class WebSearchSuggestionView extends SuggestionViewBase {

    private static final String TYPE_WEB_SEARCH = "web_search";

    /**
     * Fetched once per view from the SearchDependencies singleton at construction.
     */
    private final SuggestionTextStyler suggestionFormatter;

    public WebSearchSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        suggestionFormatter = SearchDependencies.getInstance().getTextStyler();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Attached after inflation; the listener returns false for every key, so each key
        // continues to default handling.
        setOnKeyListener(new WebSearchKeyListener());
    }

    @Override
    public void bind(SuggestionItem suggestion, String searchField) {
        super.bind(suggestion, searchField);
        // The base bind runs first, then text1 is replaced with the styler's output for the search
        // text and suggestion text.
        setText1(suggestionFormatter.formatSuggestion(searchField, suggestion.getSuggestionText()));
        setIsHistorySuggestion(suggestion.isHistorySuggestion());
    }

    private void setIsHistorySuggestion(boolean isHistory) {
    }

    class WebSearchKeyListener implements View.OnKeyListener {
        private WebSearchKeyListener() {
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            final int action = event.getAction();
            return false;
        }
    }

    public static class WebSearchSuggestionFactory extends SuggestionViewFactory {
        public WebSearchSuggestionFactory(Context c) {
            super(TYPE_WEB_SEARCH, WebSearchSuggestionView.class, R.layout.web_search_suggestion, c);
        }

        @Override
        public boolean accepts(SuggestionItem suggestionItem) {
            // Decides which items this factory builds views for.
            return suggestionItem.isWebSearchSuggestion();
        }

    }
}
