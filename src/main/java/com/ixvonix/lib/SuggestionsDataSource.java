/*
 * Holds the suggestion list now shown, swapping it whole on each update; the source is fixed at
 * construction.
 */
package com.ixvonix.lib;

/**
 * The suggestions now shown, from the given source.
 */
public class SuggestionsDataSource {

    private final SearchSource source;
    /**
     * Starts empty, so getCount is 0 before the first update.
     */
    private SearchItemList itemList = new SearchItemList("", new java.util.ArrayList<String>());

    public SuggestionsDataSource(SearchSource source) {
        this.source = source;
    }

    public SearchSource getSource() {
        return source;
    }

    public void setUpdate(AdapterUpdate update) {
        // Replaces the whole list with the update's list, and with it any earlier selection.
        itemList = update.getItemList();
    }

    public SearchItemList getItemList() {
        return itemList;
    }

    public int getCount() {
        return itemList.size();
    }
}
