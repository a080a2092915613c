/*
 * Receives the installed-theme list for a redirect install task and maps each theme's package to
 * the loader's pre-installed package info. It appends the matches to the loader and then lets the
 * task continue. Success and failure both end in checkToRunBackupTask, so the task always moves
 * on.
 */
package com.ixvonix.lib;

import android.util.Pair;

import com.android.launcher3.themes.model.LocalThemeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed themes for RedirectDetailLoader's install task: each one the store lists becomes a
 * redirect target; then the task goes on (to its backup, or to the end of the preload).
 */
final class InstalledThemeCallback implements ThemeItemsCallback<List<LocalThemeItem>> {
    private final RedirectDetailLoader.RedirectToInstallPkgDetailTask task;
    private final RedirectDetailLoader loader;

    InstalledThemeCallback(RedirectDetailLoader.RedirectToInstallPkgDetailTask task, RedirectDetailLoader loader) {
        this.task = task;
        this.loader = loader;
    }

    @Override
    public void onResult(List<LocalThemeItem> result) {
        List<PreInstalledPkgInfo> found = new ArrayList<>();
        if (result != null) {
            for (LocalThemeItem item : result) {
                PreInstalledPkgInfo info = RedirectDetailLoader.getPreInstalledPkgInfo(loader, new Pair<>("", item.getPackageName()));
                // Packages with no matching info are dropped, and a null list appends an empty
                // one.
                if (info != null) {
                    found.add(info);
                }
            }
        }
        RedirectDetailLoader.appendPreInstallInfos(loader, found);
        task.checkToRunBackupTask();
    }

    @Override
    public void onFailure(Throwable e) {
        task.checkToRunBackupTask();
    }
}
