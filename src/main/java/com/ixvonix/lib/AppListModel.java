/*
 * Defines the abstract model behind an all-apps grid: it holds the app list and exposes it as Page
 * entries for an AllAppsGridAdapter. It also declares the Page entry type and a PlacementRule
 * callback for drag placement. The Page factories mark each entry with a numeric type: 0 for an
 * app item, 1 for an icon, 2 for a predicted item, 3 for an empty slot, 4 for a prediction header,
 * 5 for a divider and 6 for a recent header.
 */
package com.ixvonix.lib;

import com.android.launcher3.AppInfo;
import com.android.launcher3.allapps.AllAppsGridAdapter;

import java.util.List;

public abstract class  AppListModel {

    /**
     * One grid entry; which fields are filled depends on the factory that created it, and the
     * others keep their defaults.
     */
    public static class Page {
        public int type;
        public int position;
        public ItemLocation cell;
        public String tag = null;
        /**
         * A rank or index of -1 means the factory did not set it.
         */
        public int rank = -1;
        public AppInfo appInfo = null;
        public int index = -1;
        public int spanX;
        public int spanY;
        /** Index of the item in its page's list; a fast scroll's target. */
        public int page;
        /** Row of the item among the apps of its page. */
        public int rowIndex;

        public static Page createEmptyItem(int position) {
            Page r = new Page();
            r.type = 3;
            r.position = position;
            return r;
        }

        /**
         * Links in both directions by setting cell.item back to this entry, so cell must not be
         * null.
         */
        public static Page createAppItem(int position, ItemLocation cell)
        {
            Page item = new Page();
            item.type = 0;
            item.position = position;
            item.cell = cell;
            cell.item = item;
            return item;
        }

        public static Page createPredictionHeader(int position) {
            Page item = new Page();
            item.type = 4;
            item.position = position;
            return item;
        }

        /**
         * Unlike createAppItem, this does not set cell.item, so the cell keeps no back reference.
         */
        public static Page createIconItem(int position, ItemLocation cell, String tag, int rank, AppInfo app, int index) {
            Page item = new Page();
            item.type = 1;
            item.position = position;
            item.cell = cell;
            item.tag = tag;
            item.rank = rank;
            item.appInfo = app;
            item.index = index;
            return item;
        }

        /**
         * Copies every icon field, then overrides only the type, so predicted items carry the same
         * tag, rank, app and index data as icons.
         */
        public static Page createPredictedItem(int position, ItemLocation cell, String tag, int rank, AppInfo component, int index) {
            Page item = createIconItem(position, cell, tag, rank, component, index);
            item.type = 2;
            return item;
        }

        public static Page createDivider(int position) {
            Page item = new Page();
            item.type = 5;
            item.position = position;
            return item;
        }

        public static Page createRecentHeader(int position) {
            Page item = new Page();
            item.type = 6;
            item.position = position;
            // Recent headers are the only factory-made entries given a fixed tag.
            item.tag = "recent";
            return item;
        }
    }

    public interface PlacementRule {

        /**
         * Decides whether the dragged cell may be placed at the proposed position.
         */
        boolean isPlaceable(ItemLocation cell, ItemLocation space, int destinationPos, int destinationSpan, int initialDragPos);
    }

    public abstract List<Page> getPages();
    public abstract int getPageCount();
    public abstract int getFocusIndex();
    public abstract boolean isFiltering();
    public abstract boolean isEmpty();

    public abstract void setColumnCount(int columns);

    /**
     * Sets the column count together with a row limit and a rule that implementations may use to
     * filter placement.
     */
    public abstract void setColumnCountFiltered(int columns, int rows, PlacementRule rule);

    public abstract void setAdapter(AllAppsGridAdapter adapter);

    public abstract List<AppInfo> getApps();
    public abstract void setApps(List<AppInfo> apps);
    public abstract void addApps(List<AppInfo> apps);
}
