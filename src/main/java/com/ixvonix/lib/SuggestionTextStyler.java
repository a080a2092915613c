/*
 * Base for formatters that turn a suggestion and the typed query into styled text. Subclasses pick
 * the ranges and call the two apply methods, which attach the span factory's query or suggested
 * styles.
 */
package com.ixvonix.lib;

import android.text.Spannable;

public abstract class SuggestionTextStyler {
    private final SuggestionSpanFactory spanFactory;

    protected SuggestionTextStyler(SuggestionSpanFactory spanFactory) {
        this.spanFactory = spanFactory;
    }

    public abstract CharSequence formatSuggestion(String suggestion, String query);

    protected void applyQueryStyle(Spannable str, int start, int end) {
        // An empty range is skipped, so no zero-length span is attached.
        if (start == end) {
            return;
        }

        applySpans(str, start, end, spanFactory.getQueryStyleSpans());
    }

    protected void applySuggestedStyle(Spannable str, int start, int end) {
        if (start == end) {
            return;
        }

        applySpans(str, start, end, spanFactory.getSuggestedStyleSpans());
    }

    private void applySpans(Spannable str, int start, int end, Object[] spans) {
        for (Object span: spans) {
            str.setSpan(span, start, end, 0);
        }
    }
}
