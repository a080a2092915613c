/*
 * Caps the word list at two grid rows and hands it to the history adapter's list, reusing its rows
 * and click handling.
 */
package com.ixvonix.lib;

import java.util.List;

/**
 * The trending words, as many as fill two rows of the grid; tapping one searches it (shown and
 * tapped like the history's queries).
 */
public class TrendingWordsAdapter extends HistoryAdapter {

    private final int maxCount;

    public TrendingWordsAdapter(int spanCount) {
        this.maxCount = spanCount * 2;
    }

    public void setWords(List<String> words) {
        // With a span of 4 the cap is 8: ten words show the first eight, and three words show all
        // three.
        setHistory(words.subList(0, Math.min(words.size(), maxCount)));
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public interface TrendingWordClickListener extends HistoryClickListener {
    }
}
