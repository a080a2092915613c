/*
 * A vertical container for the app drawer that keeps the app lists in step and hands them to a
 * paged all-apps adapter. Every change (apps set, added or removed, hidden apps, recent apps,
 * search results) goes into the WorkspaceItems model and then through updatePages, which derives
 * the apps search looks through, the apps the pages list and the recent row. onFinishInflate
 * creates the pager adapter, so it must have run before any app, search or orientation call. The
 * container registers as a listener on the bound RecentAppsInfo, so changes there redraw the lists
 * until onDetached unregisters it.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.ixvonix.lib.AllAppsLayout;
import com.ixvonix.lib.AllAppsPagerAdapter;
import com.ixvonix.lib.AllAppsSearchBarController;
import com.ixvonix.lib.AppItemModel;
import com.ixvonix.lib.AppListModelImpl;
import com.ixvonix.lib.AppSearchResult;
import com.ixvonix.lib.ComponentKey;
import com.ixvonix.lib.GridSpec;
import com.ixvonix.lib.IconTypeRule;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.RecentAppsInfo;
import com.ixvonix.lib.ScrollElevationListener;
import com.ixvonix.lib.WorkspaceItems;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The all-apps page of the apps-and-folder pager: the search bar over the pages of the installed
 * apps (AllAppsPagerAdapter), the first page with the banner and the recent apps header. A tap
 * starts the app.
 */
public class AllAppsContainerView extends LinearLayout implements RecentAppsInfo.RecentAppsListener,
        AllAppsSearchBarController.Callbacks {

    /** Told when a promoted theme's icon in all apps is tapped. */
    public interface AppsPromoteThemeIconClickListener {
    }

    /**
     * The context is expected to be the Launcher activity; any other context fails on this cast.
     */
    private final Launcher launcher;
    /** The installed apps, the hidden ones, the recent ones and the search's result. */
    private final WorkspaceItems apps;
    /** The apps the pages list: the installed ones less the hidden and recent ones, or those found. */
    private final WorkspaceItems listed;
    private AllAppsLayout pager;
    private AllAppsPagerAdapter pagerAdapter;
    private ScrollElevationListener elevationListener;
    private RecentAppsInfo recentAppsInfo;
    private AllAppsSearchBarController searchBarController;
    /** The apps search looks through: the installed apps less the hidden ones. */
    private final AppListModelImpl searchApps = new AppListModelImpl();
    private AppsPromoteThemeIconClickListener promoteThemeIconClickListener;
    private final ArrayList<ComponentKey> predictedApps = new ArrayList<>();
    /** Whether the banner is to be loaded again the next time the page shows. */
    private boolean refreshBannerAd;
    private boolean paused;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = (Launcher) context;
        apps = new WorkspaceItems(context);
        listed = new WorkspaceItems(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View header = findViewById(R.id.all_apps_search_input);
        // Lollipop and later raise the search header by elevation as the list scrolls; older
        // versions draw a shadow instead.
        elevationListener = PreferenceHelper.ATLEAST_LOLLIPOP
                ? new ScrollElevationListener.HeaderElevationListener(header)
                : new ScrollElevationListener.HeaderShadowListener(header);
        // The adapter is handed searchApps, the same model the search bar controller searches.
        pagerAdapter = new AllAppsPagerAdapter(getContext(), searchApps, launcher, null, launcher, launcher,
                0, 0, elevationListener);
        GridSpec gridSpec = launcher.getGridSpec();
        AllAppsLayout.Orientation orientation = AllAppsPagerAdapter.DEFAULT_ORIENTATION;
        // Columns and rows come from the grid spec for the default orientation; setOrientation may
        // change the layout later.
        pagerAdapter.updateGridSize(getContext(), gridSpec, gridSpec.getAppsPerRow(orientation),
                gridSpec.getRowsPerPage(orientation), new IconTypeRule());
        pager = (AllAppsLayout) findViewById(R.id.all_apps_pager);
        pager.setAdapter(pagerAdapter);
        // Registered so the pager hears when the adapter's data changes.
        pagerAdapter.addDataListener(pager);
    }

    /** Pages across (the default) or one page scrolling down, with its fast scroll. */
    public void setOrientation(AllAppsLayout.Orientation orientation) {
        pagerAdapter.setOrientation(getContext(), orientation, listed);
    }

    public ArrayList<AppInfo> getAllApps() {
        // A copy, so callers cannot change the model's list.
        return new ArrayList<>(apps.getApps());
    }

    public void setApps(List<AppInfo> list) {
        apps.setApps(list);
        updatePages();
    }

    public void addApps(List<AppInfo> list) {
        apps.addApps(list);
        updatePages();
    }

    public void removeApps(List<AppInfo> list) {
        apps.removeApps(list);
        updatePages();
    }

    public void resetApps(List<AppInfo> list) {
        setApps(list);
    }

    /** Lists the apps again, the recent ones as they are now. */
    public void updateAllApps() {
        if (recentAppsInfo != null) {
            // A copy of the contents at this moment; later changes arrive through onClear or
            // onItemChanged.
            apps.setRecentApps(new ArrayList<>(recentAppsInfo.getContents()));
        }
        updatePages();
    }

    public void bindRecentAppsInfo(RecentAppsInfo recentAppsInfo) {
        // Unregistered first so a replaced RecentAppsInfo no longer calls back into this view.
        if (this.recentAppsInfo != null) {
            this.recentAppsInfo.removeListener(this);
        }
        this.recentAppsInfo = recentAppsInfo;
        recentAppsInfo.addListener(this);
        updateAllApps();
    }

    @Override
    public void onClear() {
        updateAllApps();
    }

    @Override
    public void onItemChanged() {
        updateAllApps();
    }

    public void bindHiddenAppsInfo(AppItemModel hiddenAppsInfo) {
        apps.setHiddenApps(hiddenAppsInfo);
        if (recentAppsInfo != null) {
            // The recent apps model is given the hidden apps too, so a hidden app stays out of the
            // recent row.
            recentAppsInfo.bindHiddenApps(hiddenAppsInfo);
        }
        updatePages();
    }

    /** How many of the first icons are recent apps. */
    public int getRecentAppsCount() {
        return apps.getRecentCount();
    }

    public void setPredictedApps(List<ComponentKey> list) {
        predictedApps.clear();
        predictedApps.addAll(list);
    }

    public void setSearchBarController(AllAppsSearchBarController searchBarController) {
        this.searchBarController = searchBarController;
        searchBarController.initialize(searchApps, (EditText) findViewById(R.id.all_apps_search_input), this);
    }

    @Override
    public void onSearchResult(String query, ArrayList<AppSearchResult> found) {
        apps.setSearchResult(found);
        updatePages();
    }

    @Override
    public void clearSearchResult() {
        apps.setSearchResult(null);
        updatePages();
    }

    /**
     * Keeps the searched apps in step with the installed ones, and the pages with the listed and
     * recent apps.
     */
    private void updatePages() {
        // Search always looks through the visible apps, whether or not a search result is
        // currently shown.
        searchApps.setApps(apps.getVisibleApps());
        List<AppInfo> items = apps.getItems();
        int recentCount = apps.getRecentCount();
        // The model lists the recent apps first: with 12 items and 4 recent ones, items 0 to 3
        // form the recent row and the other 8 are listed on the pages.
        listed.setApps(items.subList(recentCount, items.size()));
        // Copied because subList is only a view of the model's list, which later updates change.
        pagerAdapter.updateApps(getContext(), listed, new ArrayList<>(items.subList(0, recentCount)));
    }

    public void setAppsPromoteThemeIconClickListener(AppsPromoteThemeIconClickListener listener) {
        promoteThemeIconClickListener = listener;
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(false, transformer);
    }

    public void setToRefreshBannerAd(boolean refresh) {
        refreshBannerAd = refresh;
    }

    /** Whether the page shows the set-as-default view instead of a banner. */
    public boolean isDefaultView() {
        return pagerAdapter.isBannerVisible();
    }

    public void onShow() {
        // The lists are rebuilt each time the page shows, so recent apps are current on every
        // opening.
        updateAllApps();
        pagerAdapter.notifyPagesResumed(getContext());
        // The flag is consumed once, so one request marks the banner pending only on the next
        // showing.
        if (refreshBannerAd) {
            refreshBannerAd = false;
            pagerAdapter.setBannerPending(true);
        }
    }

    public void scrollToTop() {
        pager.setCurrentItem(0, false);
        pagerAdapter.scrollFirstPageToTop();
        // Reset together with the scroll, so the header no longer looks raised over a list at its
        // top.
        elevationListener.reset();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void onPause() {
        pause();
    }

    public void onClosed() {
        scrollToTop();
        // Scrolled to the top first, so the next opening starts on the first page.
        pagerAdapter.clearPageViews();
    }

    public void onDetached() {
        if (recentAppsInfo != null) {
            // Without this the recent apps model would keep calling back into a detached view.
            recentAppsInfo.removeListener(this);
        }
    }
}
