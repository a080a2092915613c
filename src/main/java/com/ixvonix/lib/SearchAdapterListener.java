/*
 * Each callback carries the adapter and the item id, so one listener can serve several adapters.
 */
package com.ixvonix.lib;

/**
 * Told when a suggestion is selected or deselected.
 */
public interface SearchAdapterListener {
    void onItemSelected(SelectableAdapter<?> adapter, long itemId);

    void onItemDeselected(SelectableAdapter<?> adapter, long itemId);
}
