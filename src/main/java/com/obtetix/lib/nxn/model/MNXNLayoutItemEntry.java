/*
 * A view type paired with the items a grid cell shows; the constructor keeps the given list
 * itself, so later changes to it show through getItems.
 */
package com.obtetix.lib.nxn.model;

import com.obtetix.lib.nxn.model.app.MNXNItem;

import java.util.List;

/** One cell of the category grid: its view type (17 a colour strip, 18 a single item) and items. */
public class MNXNLayoutItemEntry {
    private final int type;
    private final List<MNXNItem> items;

    public MNXNLayoutItemEntry(int type, List<MNXNItem> items) {
        this.type = type;
        this.items = items;
    }

    public int getType() {
        return type;
    }

    public List<MNXNItem> getItems() {
        return items;
    }
}
