/*
 * Decides which popup actions apply to a launcher item by asking each built-in drop target for a
 * click listener and keeping those that return one. It also holds a replaceable label cache, and
 * it reports no shortcut ids for any item.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.view.View;

import com.android.launcher3.Launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PopupDataProvider {

    private static final boolean DEBUG = false;
    private static final String TAG = "PopupDataProvider";

    private final Launcher launcher;
    /**
     * Fixed at construction; this order (info, hide, remove, uninstall) is the order
     * getApplicableTargets returns them in.
     */
    private final DropTargetItem[] dropTargets;
    private ItemLabelMap<AppSearchResult, String> labelCache =
            new ItemLabelMap<AppSearchResult, String>();

    public PopupDataProvider(Launcher launcher) {
        this.launcher = launcher;
        // PreferencesTarget is not included, so it is never offered even though it exists.
        dropTargets = new DropTargetItem[]{
                new DropTargetItem.AppInfoTarget(),
                new DropTargetItem.HideAppsTarget(),
                new DropTargetItem.RemoveTarget(),
                new DropTargetItem.UninstallTarget(),
        };
    }

    public void setLabelCache(
            ItemLabelMap<AppSearchResult, String> labelCache) {
        this.labelCache = labelCache;
    }

    /**
     * Returns an empty list for every item.
     */
    public List<String> getShortcutIds(ItemInfo itemInfo) {
        return Collections.emptyList();
    }

    // Targets that offer a click listener for the given item
    @NonNull
    public List<DropTargetItem> getApplicableTargets(ItemInfo itemInfo) {
        List<DropTargetItem> targets = new ArrayList<>();
        for (DropTargetItem target : dropTargets) {
            // Each target builds a listener here only to test whether it applies; the listener
            // itself is discarded, so callers must call createClickListener again to get one.
            View.OnClickListener listener = target.createClickListener(launcher, itemInfo);
            if (listener != null) {
                targets.add(target);
            }
        }
        return targets;
    }
}
