/*
 * Points at one suggestion by its list and index, so the text is read later with
 * itemList.get(position).
 */
package com.ixvonix.lib;

/**
 * One suggestion: its list and its position there.
 */
public class SearchItemSelection {

    private final SearchItemList itemList;
    private final int position;

    public SearchItemSelection(SearchItemList itemList, int position) {
        this.itemList = itemList;
        // Not range-checked; reading through get with a bad position throws as List.get does.
        this.position = position;
    }

    public SearchItemList getItemList() {
        return itemList;
    }

    public int getPosition() {
        return position;
    }
}
