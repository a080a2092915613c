/*
 * A mutable holder of one category-page row's fields, with public fields and no checks.
 */
package com.obtetix.lib.nxn.model.app;

import java.util.List;

/** A row of the category page: its kind, title, link and items. */
public class MNXNLayoutItem {
    public String type;
    public String title;
    public String key;
    public String background;
    public String url;
    public int prefer;
    public List<MNXNItem> items;
}
