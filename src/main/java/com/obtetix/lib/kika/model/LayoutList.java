/*
 * Gson fills layoutList from the JSON key of the same name.
 */
package com.obtetix.lib.kika.model;

import java.util.List;

/** The rows of the category page. */
public class LayoutList {
    public List<LayoutItem> layoutList;
}
