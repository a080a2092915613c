/*
 * Creates the text appearance spans for the query part and the suggested part of a suggestion
 * title from two app styles.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.text.style.TextAppearanceSpan;

import com.test.launcher.vn.R;

public class SuggestionSpanFactory {
    private final Context context;

    public SuggestionSpanFactory(Context context) {
        this.context = context;
    }

    /**
     * Each call returns new span objects, since one span instance can cover only one range of a
     * text.
     */
    public Object[] getQueryStyleSpans() {
        return new Object[]{new TextAppearanceSpan(context, R.style.SuggestionText1_Query)};
    }

    public Object[] getSuggestedStyleSpans() {
        return new Object[]{new TextAppearanceSpan(context, R.style.SuggestionText1_Suggested)};
    }
}
