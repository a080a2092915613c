package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Context;

import com.android.launcher3.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps all apps lists: the recent apps first (newest first), then every app by title. Hidden
 * apps are left out of both.
 */
public class WorkspaceItems {

    private final ArrayList<AppInfo> apps = new ArrayList<>();
    private final ArrayList<AppInfo> items = new ArrayList<>();
    private final ArrayList<AppInfo> visibleApps = new ArrayList<>();
    private List<AppInfo> recentApps = new ArrayList<>();
    private AppItemModel hiddenApps;
    /** While a search shows, the keys of the apps it found; else null. */
    private Set<AppSearchResult> searchResult;
    private int recentCount;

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
            removeApp(app.componentName);
            apps.add(app);
        }
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title));
            }
        });
        update();
    }

    public void removeApps(List<AppInfo> list) {
        for (AppInfo app : list) {
            removeApp(app.componentName);
        }
        update();
    }

    private void removeApp(ComponentName component) {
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
        searchResult = found == null ? null : new HashSet<>(found);
        update();
    }

    private boolean isHidden(AppInfo app) {
        return hiddenApps != null && hiddenApps.findItem(app.componentName) != null;
    }

    private void update() {
        items.clear();
        Set<ComponentName> installed = new HashSet<>();
        for (AppInfo app : apps) {
            installed.add(app.componentName);
        }
        for (AppInfo app : recentApps) {
            if (searchResult == null && installed.contains(app.componentName) && !isHidden(app)) {
                items.add(app);
            }
        }
        recentCount = items.size();
        visibleApps.clear();
        for (AppInfo app : apps) {
            if (!isHidden(app)) {
                visibleApps.add(app);
            }
            if (!isHidden(app) && (searchResult == null || searchResult.contains(app.getSearchKey()))) {
                items.add(app);
            }
        }
    }
}
