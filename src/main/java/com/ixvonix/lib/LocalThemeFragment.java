/*
 * Shows installed themes in a three-column grid and keeps that list current. reportEnter asks
 * ThemeCenterLoader for the items and hands them to the adapter. It runs when the view is created,
 * after a theme is applied, and when a theme-related package is added or removed. Tapping an item
 * applies its theme and relaunches the launcher, a long press highlights a removable item, and the
 * delete action opens the system uninstall screen. The package listener is added in onCreateView
 * and the theme listener in onViewCreated; both are removed in onDestroyView.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.themes.model.LocalThemeItem;
import com.test.launcher.vn.R;

import java.util.List;

public class LocalThemeFragment extends Fragment {

    /**
     * Scheme prefix for the package URI that the uninstall intent carries.
     */
    private static final String PACKAGE_PREFIX = "package:";
    RecyclerView recyclerView;
    LocalThemeAdapter2 adapter;
    private static final int UNINSTALL_REQUEST_CODE = 101;

    /**
     * Highlight clearing is queued on this executor instead of running inline in the scroll
     * callback.
     */
    @NonNull
    private final TaskExecutor executor = new TaskExecutor();

    /**
     * Reloads the list after a theme is applied; refresh events are ignored.
     */
    private ThemeManager2.ThemeChangeListener themeTabListener = new ThemeManager2.ThemeChangeListener() {
        @Override
        public void onThemeApplied(@Nullable String packageName) {
            reportEnter();
        }

        @Override
        public void onThemeRefreshed() {}

        ;
    };

    /**
     * Only additions and removals can reload the list, and handlePackageChange limits that to
     * theme packages; suspend, availability and change events are ignored.
     */
    @NonNull
    private final PackageWatcher.PackageListener packageListener = new PackageWatcher.PackageListener() {
        @Override
        public void onPackagesSuspended(String[] packageName, UserHandleCompat user) {

        }

        @Override
        public void onPackagesUnsuspended(String[] packageName, UserHandleCompat user) {

        }

        @Override
        public void onPackagesAvailable(String[] packageNames, UserHandleCompat user, boolean replacing) {
            // nothing
        }

        @Override
        public void onPackagesUnavailable(String[] packageNames, UserHandleCompat user, boolean replacing) {
            // nothing
        }

        @Override
        public void onPackageAdded(String packageName, UserHandleCompat user) {
            handlePackageChange(packageName);
        }

        @Override
        public void onPackageRemoved(String packageName, UserHandleCompat user) {
            handlePackageChange(packageName);
        }

        @Override
        public void onPackageChanged(String packageName, UserHandleCompat user) {
            // nothing
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PackageWatcher.getInstance(getContext()).addListener(packageListener);

        return inflater.inflate(R.layout.fragment_local_theme, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PackageWatcher.getInstance(getContext()).removeListener(packageListener);
        ThemeManager2.getInstance().removeListener(themeTabListener);
    }

    public void clearItemHighlight() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.clearHighlight();
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = view.findViewById(R.id.local_grid_view);
        // Three columns per row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        this.adapter = new LocalThemeAdapter2();
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including the start of a drag, removes the long-press
                // highlight.
                clearItemHighlight();
            }
        });
        adapter.setListener(new LocalThemeAdapter2.LocalThemeListener() {
            @Override
            public void onItemClick(LocalThemeItem item) {
                // The theme is applied even when there is no activity; only the relaunch and
                // finish need one.
                ThemeManager2.getInstance().applyTheme(item.getPackageName());
                Activity activity = getActivity();
                if (activity != null) {
                    startActivity(Launcher.getLaunchIntent(activity, Launcher.LaunchSource.APPLY_THEME));
                    activity.finish();
                }
            }

            @Override
            public void onItemLongClick(LocalThemeItem item) {
                // Non-removable items and a missing adapter are ignored: no highlight and no
                // event.
                if (item != null && item.isRemovable() && adapter != null) {
                    adapter.highlightItem(item);
                    final EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                    params.put("pkgName", item.getPackageName());
                    LauncherTracker.trackEvent(LauncherApplication.getInstance(), "MineThemeFragment", "remove", "show", params);
                }
            }

            @Override
            public void onDeleteClick(LocalThemeItem item) {
                if (adapter != null) {
                    // Cleared first, so the highlight is gone whether or not the uninstall goes
                    // ahead.
                    adapter.clearHighlight();
                }

                if (item == null || TextUtils.isEmpty(item.getPackageName())) {
                    return;
                }
                ThemeConfigPrefs.getInstance().getThemePackageName();
                final String packageName = item.getPackageName();
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                intent.setData(Uri.parse(PACKAGE_PREFIX + packageName));
                // Asks the uninstaller to return a result to onActivityResult under request code
                // 101.
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                startActivityForResult(intent, UNINSTALL_REQUEST_CODE);

                final EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                params.put("pkgName", item.getPackageName());
                // Logged right after the uninstall screen is opened, before the user confirms or
                // cancels.
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "MineThemeFragment", "remove", "click", params);
            }

        });

        // Initial load; the theme listener is added after it, so later theme applies trigger
        // further reloads.
        reportEnter();
        ThemeManager2.getInstance().addListener(themeTabListener);

    }

    void reportEnter() {
        ThemeCenterLoader.getInstance().loadThemeItems(new ThemeItemsListener<List<LocalThemeItem>>() {
            @Override
            public void onResult(List<LocalThemeItem> result) {
                // Skipped when no adapter has been created yet.
                if (adapter != null) {
                    adapter.setItems(result);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // nothing
            }
        });
    }

    private void handlePackageChange(@Nullable String packageName) {
        // A package that matches none of the three theme checks does not trigger a reload.
        if (!ThemePackageUtils.isThemePackage(packageName) &&
                !ThemePackageUtils.isLegacyThemePackage(packageName) &&
                !ThemePackageUtils.hasExtraResources(packageName)) return;

        reportEnter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The uninstall result is not used here; the list refreshes when packageListener reports
        // the removal.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
