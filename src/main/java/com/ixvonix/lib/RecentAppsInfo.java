/*
 * Holds the in-memory, newest-first list of recent apps for the UI thread and tells registered
 * listeners whenever it changes. Each mutator reorders or prunes the list and then calls
 * notifyListeners, and clear sends onClear first. While a hidden-apps model is bound, getContents
 * filters out its targets, and the list re-notifies on that model's visibility or filter changes
 * so views re-query getContents. Lookups by component and by package read the unfiltered list.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.android.launcher3.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@UiThread
public final class RecentAppsInfo {
    /**
     * This is the unfiltered list, and index 0 holds the most recent addition.
     */
    private final List<AppInfo> contents = new ArrayList<>();
    private final List<RecentAppsListener> listeners = new ArrayList<>();
    /**
     * This stays null until bindHiddenApps supplies a model, and while it is null no filtering
     * happens.
     */
    private AppItemModel mHiddenAppsInfo;
    private final AppItemModel.AppItemListener mHiddenAppsListener = (AppItemModel.AppItemListener)(new AppItemModel.AppItemListener() {
        @Override
        public void onItemAdded(ShortcutInfo info) {
        }

        @Override
        public void onItemRemoved(ShortcutInfo info) {
        }

        @Override
        public void onVisibilityChanged2(boolean visible) {
            RecentAppsInfo.this.notifyListeners();
        }

        @Override
        public void onReloaded() {
        }
    });
    private final AppItemModel.OnFilterChangedListener mHiddenAppsSettingChangeListener = (AppItemModel.OnFilterChangedListener)(new AppItemModel.OnFilterChangedListener() {
        @Override
        public final void onFilterChanged(boolean it) {
            RecentAppsInfo.this.notifyListeners();
        }
    });

    // Returns the recent apps without the hidden ones once hidden apps are bound.
    public final List<AppInfo> getContents() {
        AppItemModel hiddenAppsInfo = this.mHiddenAppsInfo;
        if (hiddenAppsInfo != null) {
            // Each app's ComponentKey is tested against this set, and a fresh list is built on
            // every call.
            Set<AppSearchResult> hiddenApps = hiddenAppsInfo.getVisibleTargets();
            ArrayList<AppInfo> visibleApps = new ArrayList<>();
            for (AppInfo appInfo : this.contents) {
                if (!hiddenApps.contains(appInfo.toComponentKey())) {
                    visibleApps.add(appInfo);
                }
            }
            return visibleApps;
        } else {
            // Without a bound model, the live backing list itself is returned.
            return this.contents;
        }
    }

    public final AppInfo getRecentAppByComponentName(ComponentName componentName) {
        if (componentName == null) {
            return null;
        }
        for (AppInfo appInfo : this.contents) {
            if (componentName.equals(appInfo.componentName)) {
                return appInfo;
            }
        }
        return null;
    }

    public final List<AppInfo> getRecentAppsByPackage(String packageName) {
        // A null or empty package name yields null rather than an empty list, so callers must
        // check for null.
        if (TextUtils.isEmpty((CharSequence)packageName)) {
            return null;
        }
        ArrayList<AppInfo> result = new ArrayList<>();
        for (AppInfo appInfo : this.contents) {
            ComponentName componentName = appInfo.componentName;
            if (packageName.equals(componentName.getPackageName())) {
                result.add(appInfo);
            }
        }
        return result;
    }

    public final void removeByComponent(ComponentName componentName) {
        AppInfo b = this.findByComponentName(componentName);
        if (b != null) {
            this.remove(b);
        }

    }

    private final AppInfo findByComponentName(ComponentName componentName) {
        if (componentName == null) {
            return null;
        }
        for (AppInfo appInfo : this.contents) {
            if (componentName.equals(appInfo.componentName)) {
                return appInfo;
            }
        }
        return null;
    }

    public final int size() {
        return this.contents.size();
    }

    public final void clear() {
        this.contents.clear();
        for (RecentAppsListener listener : this.listeners) {
            listener.onClear();
        }

        this.notifyListeners();
    }

    public final void setRecentApps(List<? extends AppInfo> appInfoList) {
        this.contents.clear();
        this.contents.addAll(appInfoList);
        this.notifyListeners();
    }

    public final void add(AppInfo appInfo) {
        // Removing by equality and then by component name leaves no entry for this component
        // before the app is put at the front. For example, adding A to [B, A, C] gives [A, B, C].
        this.contents.remove(appInfo);
        this.removeFromContents(appInfo.componentName);
        this.contents.add(0, appInfo);
        this.notifyListeners();
    }

    public final void remove(AppInfo appInfo) {
        this.contents.remove(appInfo);
        this.removeFromContents(appInfo.componentName);
        this.notifyListeners();
    }

    /**
     * The iterator deletes every match without a ConcurrentModificationException, and
     * componentName must be non-null or equals throws.
     */
    private final void removeFromContents(ComponentName componentName) {
        Iterator<AppInfo> iterator = this.contents.iterator();

        while(iterator.hasNext()) {
            AppInfo recentApp = iterator.next();
            if (componentName.equals(recentApp.componentName)) {
                iterator.remove();
            }
        }

    }

    private final void notifyListeners() {
        for (RecentAppsListener listener : this.listeners) {
            listener.onItemChanged();
        }

    }

    public final void addListener(RecentAppsInfo.RecentAppsListener listener) {
        // A duplicate registration is ignored, so each listener gets one callback per change.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public final void removeListener(RecentAppsInfo.RecentAppsListener listener) {
        this.listeners.remove(listener);
    }

    public final void bindHiddenApps(AppItemModel hiddenAppsInfo) {
        // Listeners are detached from the old model before they are attached to the new one, so
        // only the current model triggers notifications. Passing null unbinds the model and turns
        // filtering off.
        AppItemModel previous = this.mHiddenAppsInfo;
        if (previous != null) {
            previous.removeListener((AppItemModel.AppItemListener)this.mHiddenAppsListener);
            previous.removeChangeListener(this.mHiddenAppsSettingChangeListener);
        }

        this.mHiddenAppsInfo = hiddenAppsInfo;
        AppItemModel current = this.mHiddenAppsInfo;
        if (current != null) {
            current.addListener((AppItemModel.AppItemListener)this.mHiddenAppsListener);
            current.addChangeListener(this.mHiddenAppsSettingChangeListener);
        }

        // Notifying here lets views re-read getContents with the new filter.
        this.notifyListeners();
    }

    public interface RecentAppsListener {
        void onClear();

        void onItemChanged();
    }
}
