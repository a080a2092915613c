/*
 * Holds the suggestions for one typed input, plus which one is chosen; getQuery gives the chosen
 * suggestion, or the input when none is chosen.
 */
package com.ixvonix.lib;

import java.util.List;

/**
 * The suggestions shown for one typed query; selecting one makes it the query to search.
 */
public class SearchItemList {

    private final String input;
    private final List<String> items;
    /**
     * -1 means no suggestion is chosen.
     */
    private int selected = -1;

    public SearchItemList(String input, List<String> items) {
        this.input = input;
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    public String get(int position) {
        return items.get(position);
    }

    public void select(int position) {
        // Not range-checked; a bad position is stored as it is and only getQuery guards against
        // it.
        selected = position;
    }

    /** The selected suggestion, or what was typed while none is selected. */
    public String getQuery() {
        // With items [a, b], select(1) gives b, while select(5) or select(-1) gives the typed
        // input.
        return selected >= 0 && selected < items.size() ? items.get(selected) : input;
    }
}
