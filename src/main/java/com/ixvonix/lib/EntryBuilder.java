/*
 * Builds the grid's entries in row order, one entry for each kept row.
 */
package com.ixvonix.lib;

import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;
import com.obtetix.lib.nxn.model.app.MNXNLayoutItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns the category page's rows into grid cells: a row of the group type becomes one
 * single-item cell for the category itself (its title, background and link); a row of colours
 * becomes one colour strip; other rows are left out.
 */
public class EntryBuilder {
    private static final int TYPE_COLOR_LIST = 17;
    private static final int TYPE_SINGLE = 18;

    public static List<MNXNLayoutItemEntry> build(List<MNXNLayoutItem> rows, int spanCount, String groupType) {
        final List<MNXNLayoutItemEntry> entries = new ArrayList<>();
        for (MNXNLayoutItem row : rows) {
            // groupType must not be null; a row whose type is null matches nothing.
            if (groupType.equals(row.type)) {
                // The row's own fields make a new item so the cell can show the category like any
                // other item: key, title as name, background as image, and url.
                final MNXNItem category = new MNXNItem();
                category.key = row.key;
                category.name = row.title;
                category.image = row.background;
                category.url = row.url;
                entries.add(new MNXNLayoutItemEntry(TYPE_SINGLE, Collections.singletonList(category)));
            } else if ("color".equals(row.type) && row.items != null && row.items.size() > 0) {
                entries.add(new MNXNLayoutItemEntry(TYPE_COLOR_LIST, row.items));
            }
        }
        return entries;
    }
}
