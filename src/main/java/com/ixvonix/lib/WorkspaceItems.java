/*
 * Keeps the master app list sorted by title. Every change to apps, recents, hidden apps, search,
 * grid width or header runs one full rebuild of the derived lists: items, visibleApps,
 * recentCount, adapterItems and the fast scroll sections. The derived lists are live fields handed
 * out by the getters and are cleared and refilled on each rebuild. The adapter, when set, is told
 * after each rebuild.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Context;

import com.android.launcher3.AppInfo;
import com.android.launcher3.allapps.AllAppsGridAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps all apps lists: the recent apps first (newest first), then every app by title. Hidden
 * apps are left out of both. As the model of one all-apps page it also gives the page's adapter
 * items: the recent apps header (on the first page) then the apps by section, row by row.
 */
public class WorkspaceItems {

    /** A fast scroll stop: the section (first letter) and its first item. */
    public static class FastScrollSection {
        public final String sectionName;
        public final AppListModel.Page targetItem;

        FastScrollSection(String sectionName, AppListModel.Page targetItem) {
            this.sectionName = sectionName;
            this.targetItem = targetItem;
        }
    }

    /**
     * One entry per component, sorted case-insensitively by title.
     */
    private final ArrayList<AppInfo> apps = new ArrayList<>();
    private final ArrayList<AppInfo> items = new ArrayList<>();
    private final ArrayList<AppInfo> visibleApps = new ArrayList<>();
    /**
     * Held as given; entries that are not installed or are hidden are filtered out on each
     * rebuild.
     */
    private List<AppInfo> recentApps = new ArrayList<>();
    private AppItemModel hiddenApps;
    /** While a search shows, the keys of the apps it found; else null. */
    private Set<AppSearchResult> searchResult;
    private int recentCount;
    private final ArrayList<AppListModel.Page> adapterItems = new ArrayList<>();
    private final ArrayList<FastScrollSection> sections = new ArrayList<>();
    private AllAppsGridAdapter adapter;
    private boolean hasHeader;
    /**
     * Starts at 1 so the row division works before setGridSize is called.
     */
    private int appsPerRow = 1;

    public WorkspaceItems(Context context) {
    }

    public List<AppInfo> getApps() {
        return apps;
    }

    public void setApps(List<AppInfo> list) {
        apps.clear();
        addApps(list);
    }

    /** Adds the apps, each app once: a new copy of a listed app takes its place. */
    public void addApps(List<AppInfo> list) {
        for (AppInfo app : list) {
            // Removing by component first keeps one copy per app: a list holding two copies of A
            // keeps only the later one.
            removeApp(app.componentName);
            apps.add(app);
        }
        // Collections.sort is stable, so apps with equal titles keep the order they were added in;
        // a null title sorts as "null".
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title));
            }
        });
        update();
    }

    /** Removes the apps; the list may be this model's own. */
    public void removeApps(List<AppInfo> list) {
        // The copy lets the list from getApps itself be passed in without a
        // ConcurrentModificationException.
        for (AppInfo app : new ArrayList<>(list)) {
            removeApp(app.componentName);
        }
        update();
    }

    private void removeApp(ComponentName component) {
        // Walking backwards means a removal never skips the next entry.
        for (int i = apps.size() - 1; i >= 0; i--) {
            if (apps.get(i).componentName.equals(component)) {
                apps.remove(i);
            }
        }
    }

    public void setRecentApps(List<AppInfo> recent) {
        recentApps = recent;
        update();
    }

    public void setHiddenApps(AppItemModel hiddenApps) {
        this.hiddenApps = hiddenApps;
        update();
    }

    /** How many of the items, from the first, are recent apps. */
    public int getRecentCount() {
        return recentCount;
    }

    /** The recent apps then all apps, as listed. */
    public List<AppInfo> getItems() {
        return items;
    }

    /** Every app but the hidden ones, by title. */
    public List<AppInfo> getVisibleApps() {
        return visibleApps;
    }

    /** Lists only the found apps (by title, no recent ones), or with null all apps again. */
    public void setSearchResult(List<AppSearchResult> found) {
        // A HashSet gives fast lookups; each app matches when its getSearchKey equals a found
        // result.
        searchResult = found == null ? null : new HashSet<>(found);
        update();
    }

    public void setAdapter(AllAppsGridAdapter adapter) {
        this.adapter = adapter;
    }

    /** Apps per row number the rows of the items; rows per page and the rule are not used here. */
    public void setGridSize(int appsPerRow, int rowsPerPage, AppListModel.PlacementRule rule) {
        this.appsPerRow = appsPerRow;
        update();
    }

    /** Whether the items start with the recent apps header. */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
        update();
    }

    public List<AppListModel.Page> getAdapterItems() {
        return adapterItems;
    }

    public List<FastScrollSection> getFastScrollSections() {
        return sections;
    }

    private boolean isHidden(AppInfo app) {
        // Without a hidden model, nothing is hidden.
        return hiddenApps != null && hiddenApps.findItem(app.componentName) != null;
    }

    private void update() {
        items.clear();
        // Recent entries whose component is no longer installed are dropped.
        Set<ComponentName> installed = new HashSet<>();
        for (AppInfo app : apps) {
            installed.add(app.componentName);
        }
        for (AppInfo app : recentApps) {
            // During a search no recents are listed, so recentCount is 0.
            if (searchResult == null && installed.contains(app.componentName) && !isHidden(app)) {
                items.add(app);
            }
        }
        recentCount = items.size();
        visibleApps.clear();
        // visibleApps ignores the search and holds every app that is not hidden.
        for (AppInfo app : apps) {
            if (!isHidden(app)) {
                visibleApps.add(app);
            }
            if (!isHidden(app) && (searchResult == null || searchResult.contains(app.getSearchKey()))) {
                items.add(app);
            }
        }
        adapterItems.clear();
        sections.clear();
        if (hasHeader) {
            adapterItems.add(AppListModel.Page.createRecentHeader(0));
        }
        // Only the entries after the recents become icons: with 2 recents and 5 items, items 2 to
        // 4 become icons with index 0 to 2.
        for (int i = recentCount; i < items.size(); i++) {
            AppInfo app = items.get(i);
            String title = String.valueOf(app.title).trim();
            // The section is the title's first character in upper case; a blank title gives an
            // empty section.
            String section = title.isEmpty() ? "" : title.substring(0, 1).toUpperCase();
            int index = i - recentCount;
            // The position is the icon's place in adapterItems, so with the header present the
            // first icon is at 1.
            AppListModel.Page item = AppListModel.Page.createIconItem(adapterItems.size(), null, section, index, app, index);
            item.page = item.position;
            // With 4 apps per row, index 5 falls on row 1.
            item.rowIndex = index / appsPerRow;
            // A new stop starts only when the letter changes, so apple, Banana and bus give stops
            // A and B, with B aiming at Banana.
            if (sections.isEmpty() || !sections.get(sections.size() - 1).sectionName.equals(section)) {
                sections.add(new FastScrollSection(section, item));
            }
            adapterItems.add(item);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
