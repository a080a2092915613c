/*
 * Its one field starts null until an entry is placed.
 */
package com.ixvonix.lib;

/**
 * A cell of the all-apps grid; item is the page entry placed in it (AppListModel.Page links both
 * ways through it).
 */
public class ItemLocation {
    public AppListModel.Page item;
}
