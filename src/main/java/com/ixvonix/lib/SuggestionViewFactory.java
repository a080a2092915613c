/*
 * Inflates the rows for one suggestion type from a layout, using the context it was built with.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the suggestion rows of one type (a SuggestionView class) from their layout; accepts tells
 * which suggestions it takes.
 */
public class SuggestionViewFactory {
    private final String type;
    private final int layoutId;
    private final Context context;

    public SuggestionViewFactory(String type, Class<? extends SuggestionView> viewClass, int layoutId, Context context) {
        this.type = type;
        this.layoutId = layoutId;
        this.context = context;
    }

    public boolean accepts(SuggestionItem suggestionItem) {
        // Returns true for every item, so this factory takes any suggestion it is offered.
        return true;
    }

    public String getType() {
        return type;
    }

    public View createView(ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params apply while the list adds the view
        // itself.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
