/*
 * Keeps an ordered in-memory list of shortcut items and tells two kinds of listeners about
 * changes. Each mutation (addItem, removeItem, clear) first calls the matching per-item callback
 * on every AppItemListener, then onVisibilityChanged2. setHideAllItems instead tells each
 * OnFilterChangedListener the new flag. The two hide flags only filter the read views and never
 * change the stored list. There is no locking, so callers stay on the UI thread as the annotation
 * asks.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@UiThread
public class AppItemModel {
    private ArrayList<ShortcutInfo> items = new ArrayList<>();
    /**
     * Callbacks iterate this list directly. A listener that adds or removes a listener from inside
     * a callback makes the iteration throw ConcurrentModificationException.
     */
    private ArrayList<AppItemListener> listeners = new ArrayList<>();
    private boolean hideAllItems = false;
    private boolean hideWorkItems = false;

    public void setHideAllItems(boolean hideAllItems) {
        this.hideAllItems = hideAllItems;
        notifyChangeListeners();
    }

    /**
     * Only stores the flag. Unlike setHideAllItems it calls no listener, so the new value shows up
     * on the next getVisibleWorkItems call.
     */
    public void setHideWorkItems(boolean hideWorkItems) {
        this.hideWorkItems = hideWorkItems;
    }

    /**
     * Listeners get onReloaded before the final onVisibilityChanged2(false), so both callbacks see
     * an already empty list.
     */
    public void clear() {
        items.clear();
        for (AppItemListener listener : listeners) {
            listener.onReloaded();
        }
        notifyListeners(false);
    }

    public ArrayList<ShortcutInfo> getItems() {
        // Returns a copy, so callers can iterate or change it without touching the model's own
        // list.
        return new ArrayList<>(items);
    }

    public ArrayList<ShortcutInfo> getVisibleItems() {
        return hideAllItems ? new ArrayList<>() : new ArrayList<>(items);
    }

    public ArrayList<ShortcutInfo> getVisibleWorkItems() {
        // Filtered only by hideWorkItems. When that flag is false this returns every item, the
        // same as getItems.
        return hideWorkItems ? new ArrayList<>() : new ArrayList<>(items);
    }

    /**
     * Returns the first item whose target component equals the argument. A null argument or no
     * match gives null.
     */
    public ShortcutInfo findItem(ComponentName componentName) {
        if (componentName == null) {
            return null;
        }

        for (ShortcutInfo item : items) {
            if (componentName.equals(item.getTargetComponent())) {
                return item;
            }
        }

        return null;
    }

    /**
     * Null or empty input gives null, not an empty list. Any other name gives a list that may be
     * empty.
     */
    public List<ShortcutInfo> findItemsByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        List<ShortcutInfo> data = new ArrayList<>();
        for (ShortcutInfo item : items) {
            if (item.getTargetComponent().getPackageName().equals(packageName)) {
                data.add(item);
            }
        }

        return data;
    }

    /*
     * Gets visible items as a set of targets
     */
    public Set<AppSearchResult> getVisibleTargets() {
        return toTargetSet(getVisibleItems());
    }

    public Set<AppSearchResult> getVisibleWorkTargets() {
        return toTargetSet(getVisibleWorkItems());
    }

    /**
     * Items without a target component are skipped. Every target is tagged with the current user's
     * handle, not a per-item user.
     */
    private Set<AppSearchResult> toTargetSet(ArrayList<ShortcutInfo> items) {
        Set<AppSearchResult> targetSet = new HashSet<>();
        for (ShortcutInfo item : items) {
            ComponentName componentName = item.getTargetComponent();
            if (componentName != null) {
                targetSet.add(new AppSearchResult(componentName, UserHandleCompat.myUserHandle()));
            }
        }

        return targetSet;
    }

    public int size() {
        return items.size();
    }

    public void addItem(ShortcutInfo item, boolean visibilityChanged) {
        items.add(item);
        for (AppItemListener listener : listeners) {
            listener.onItemAdded(item);
        }
        notifyListeners(visibilityChanged);
    }

    /**
     * Matches by title text plus Intent.filterEquals. That call compares action, data, type,
     * class, package and categories but ignores extras, so shortcuts differing only in extras
     * count as the same.
     */
    public boolean containsItem(@NonNull ShortcutInfo item) {
        for (ShortcutInfo eachItem : items) {
            if (eachItem.title.toString().equals(item.title.toString()) && eachItem.intent.filterEquals(item.intent)) {
                return true;
            }
        }

        return false;
    }

    public void removeItem(ShortcutInfo item, boolean visibilityChanged) {
        // ArrayList.remove drops the first element equal to item. The callbacks below still run
        // when nothing was removed.
        items.remove(item);
        for (AppItemListener listener : listeners) {
            listener.onItemRemoved(item);
        }
        notifyListeners(visibilityChanged);
    }

    /**
     * Does nothing when no item has this component, so no listener hears about it.
     */
    public void removeItem(ComponentName componentName, boolean visibilityChanged) {
        ShortcutInfo item = findItem(componentName);
        if (item != null) {
            removeItem(item, visibilityChanged);
        }
    }

    /**
     * A listener already present by equals is not added again, so it is called once per event
     * however often it registers.
     */
    public void addListener(AppItemListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppItemListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyListeners(boolean visibilityChanged) {
        for (AppItemListener listener : listeners) {
            listener.onVisibilityChanged2(visibilityChanged);
        }
    }

    private ArrayList<OnFilterChangedListener> changeListeners = new ArrayList<>();

    public interface OnFilterChangedListener {
        void onFilterChanged(boolean hideAllItems);
    }

    public void addChangeListener(OnFilterChangedListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeChangeListener(OnFilterChangedListener listener) {
        changeListeners.remove(listener);
    }

    public void notifyChangeListeners() {
        for (OnFilterChangedListener listener : changeListeners) {
            listener.onFilterChanged(hideAllItems);
        }
    }

    public interface AppItemListener {
        void onVisibilityChanged2(boolean compoundChanged);

        void onItemAdded(ShortcutInfo item);

        void onItemRemoved(ShortcutInfo item);

        void onReloaded();
    }
}
