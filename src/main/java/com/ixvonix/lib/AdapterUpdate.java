/*
 * Holds a query and its raw suggestions and turns them, on demand, into a SearchItemList without
 * repeats or blank entries.
 */
package com.ixvonix.lib;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * New suggestions for a typed query, handed to the suggestions adapter.
 */
public class AdapterUpdate {

    private final String query;
    private final List<String> suggestions;
    private SearchItemList itemList;

    public AdapterUpdate(String query, List<String> suggestions) {
        this.query = query;
        this.suggestions = suggestions;
    }

    /** Drops repeated and empty suggestions, keeping the first of each, and makes the item list. */
    public void prepare() {
        // A LinkedHashSet keeps first-seen order: ["a", " ", "b", "a"] becomes ["a", "b"], and
        // null or whitespace-only strings are skipped.
        final LinkedHashSet<String> unique = new LinkedHashSet<>();
        for (String suggestion : suggestions) {
            if (suggestion != null && suggestion.trim().length() > 0) {
                unique.add(suggestion);
            }
        }
        itemList = new SearchItemList(query, new ArrayList<>(unique));
    }

    public SearchItemList getItemList() {
        // Built lazily on first access; calling prepare() again later rebuilds the list from the
        // same suggestions.
        if (itemList == null) {
            prepare();
        }
        return itemList;
    }
}
