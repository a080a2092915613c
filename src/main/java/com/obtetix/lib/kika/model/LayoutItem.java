/*
 * Gson builds items as plain Item objects, so fields that only a subclass declares are dropped
 * from each row.
 */
package com.obtetix.lib.kika.model;

import java.util.List;

/** A row of the category page: its title, kind and items, or a link (url) to a category. */
public class LayoutItem {
    public String type;
    public String title;
    public String key;
    public String background;
    public String url;
    public int prefer;
    public List<Item> items;
}
