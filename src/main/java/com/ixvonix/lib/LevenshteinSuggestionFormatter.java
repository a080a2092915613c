/*
 * Highlights a suggestion against the query: both are split into whitespace tokens, the lowercased
 * query tokens are aligned to the suggestion tokens by EditDistance, and in each suggestion token
 * the leading part covered by a matched query token gets the query style while the rest gets the
 * suggested style. Span offsets come straight from the suggestion tokens' positions.
 */
package com.ixvonix.lib;

import android.text.SpannableString;
import android.text.Spanned;

/**
 * Styles the parts of a suggestion that match the query, using the Levenshtein alignment of their tokens.
 */
public class LevenshteinSuggestionFormatter extends SuggestionTextStyler {
    private static final String LOG_TAG = "LevenshteinSuggestionFormatter";

    private static final boolean DEBUG = false;

    public LevenshteinSuggestionFormatter(SuggestionSpanFactory suggestionSpanFactory) {
        super(suggestionSpanFactory);
    }

    @Override
    public CharSequence formatSuggestion(String query, String suggestion) {
        return formatSuggestion2(query, suggestion);
    }

    public Spanned formatSuggestion2(String query, String suggestion) {
        // use LevenshteinDistance to Style Text
        final String normalizeText = normalize(query);
        EditDistance.Token[] sources = tokenize(normalizeText);
        EditDistance.Token[] targets = tokenize(suggestion);
        // out[i] is the index of the query token matched to suggestion token i, or -1.
        int[] out = alignTokens(sources, targets);

        SpannableString buf = new SpannableString(suggestion);
        int length = out.length;
        for (int i = 0; i < length; ++i) {
            int pos = 0;
            EditDistance.Token token = targets[i];
            int p = out[i];
            // Unmatched tokens keep pos 0, so the whole token gets the suggested style and the
            // query range is empty; for query "new yo" and suggestion "new york city", "york" gets
            // query style on "yo" and suggested style on "rk", and "city" is all suggested.
            if (p >= 0) {
                pos = sources[p].length();
            }
            applySuggestedStyle(buf, token.start + pos, token.end);
            applyQueryStyle(buf, token.start, token.start + pos);
        }
        return buf;
    }

    private String normalize(String query) {
        return query.toLowerCase();
    }

    int[] alignTokens(EditDistance.Token[] sources, EditDistance.Token[] targets) {
        EditDistance align = new EditDistance(sources, targets);
        // computeDistance has to run first because traceAlignment reads the direction table it
        // fills.
        align.computeDistance();

        int tokenLen = targets.length;
        int[] mapping = new int[tokenLen];
        EditDistance.EditStep[] steps = align.traceAlignment();
        for (int i = 0; i < tokenLen; ++i) {
            // Only prefix matches map; replace and insert steps become -1, so a replaced token
            // gets no query highlight.
            if (steps[i].getOperation() == EditDistance.OP_MATCH) {
                int pos = steps[i].getPosition();
                mapping[i] = pos;
            } else {
                mapping[i] = -1;
            }
        }
        return mapping;
    }

    EditDistance.Token[] tokenize(String sources) {
        final int len = sources.length();
        char[] buffer = sources.toCharArray();
        // The string length is an upper bound on the token count; the array is trimmed to the real
        // count at the end, and an empty or all-blank string gives an empty array.
        EditDistance.Token[] tokens = new EditDistance.Token[len];
        int index = 0;
        for (int i = 0; i < len; ) {
            // skip space
            while (i < len && (buffer[i] == ' ' || buffer[i] == '\t')) {
                ++i;
            }
            // collect non-space chars
            int j = i;
            while (j < len && buffer[j] != ' ' && buffer[j] != '\t') {
                ++j;
            }
            if (i != j) {
                // Tokens share the buffer and hold offsets into the string, which is why they
                // serve directly as span positions.
                tokens[index++] = new EditDistance.Token(buffer, i, j);
            }
            i = j;
        }
        EditDistance.Token[] arrays = new EditDistance.Token[index];
        System.arraycopy(tokens, 0, arrays, 0, arrays.length);
        return arrays;
    }
}
