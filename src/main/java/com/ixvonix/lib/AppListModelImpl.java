/*
 * Keeps a flat list of apps and exposes only the first columns × rows of them as icon Pages. That
 * list is rebuilt, and the attached adapter notified, whenever the apps or the grid size change.
 * Rows start at 0, so no pages are built until setRowCount is called.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import com.android.launcher3.AppInfo;
import com.android.launcher3.allapps.AllAppsGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppListModelImpl extends AppListModel {
  private List<Page> pages = new ArrayList<>();
  private AllAppsGridAdapter adapter;
  private int columns;
  private int rows;
  @NonNull
  private ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
  private int itemsPerPage;

  @Override
  public List<Page> getPages() {
    return pages;
  }

  @Override
  public int getPageCount() {
    if (columns == 0) {
      return 0;
    }
    int size = pages.size();
    // Ceiling of size / columns, capped at rows: 10 entries in 4 columns give 3, or 2 when rows is
    // 2.
    return Math.min(size / columns + (size % columns != 0 ? 1 : 0), rows);
  }

  /**
   * The rows and rule arguments are ignored; only the column count changes.
   */
  public void setColumnCountFiltered(int columns, int rows, PlacementRule rule) {
    setColumnCount(columns);
  }


  /**
   * itemsPerPage is recomputed in both setRowCount and setColumnCount, so either may be set first.
   */
  public void setRowCount(int rows) {
    this.rows = rows;
    itemsPerPage = columns * rows;
    rebuildPages();
  }

  @Override
  public void setColumnCount(int columns) {
    this.columns = columns;
    itemsPerPage = columns * rows;
    rebuildPages();
  }

  @Override
  public void setAdapter(AllAppsGridAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public List<AppInfo> getApps() {
    return apps;
  }

  @Override
  public void setApps(List<AppInfo> apps) {
    // Clearing and then adding makes the rebuild happen once, inside addApps.
    this.apps.clear();
    addApps(apps);
  }

  @Override
  public void addApps(List<AppInfo> apps) {
    this.apps.addAll(apps);
    rebuildPages();
  }

  public int getItemCount() {
    return pages.size();
  }

  private void rebuildPages() {
    pages.clear();

    int count = apps.size();
    // Apps beyond itemsPerPage get no Page entry.
    for (int i = 0; i < count && i < itemsPerPage; i++) {
      // Entries get no cell and rank 0, and position and index both equal the app's list index.
      Page page = Page.createIconItem(i, null, null, 0, apps.get(i), i);
      pages.add(page);
    }
    // Without an adapter, pages are still rebuilt, but nothing is told to redraw.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  public int getFocusIndex() {
    return 0;
  }

  public boolean isFiltering() {
    return false;
  }

  public boolean isEmpty() {
    return false;
  }
}
