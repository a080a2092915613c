package com.android.launcher3.allapps;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.ixvonix.lib.AllAppsSearchBarController;
import com.ixvonix.lib.AppItemModel;
import com.ixvonix.lib.AppListModelImpl;
import com.ixvonix.lib.AppSearchResult;
import com.ixvonix.lib.BuildConfig;
import com.ixvonix.lib.ConfigManager;
import com.ixvonix.lib.SetAsDefaultDialogs;
import com.ixvonix.lib.ComponentKey;
import com.ixvonix.lib.RecentAppsInfo;
import com.ixvonix.lib.WorkspaceItems;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The all-apps page of the apps-and-folder pager: a banner over a grid of the installed apps,
 * the recent ones first. A tap starts the app.
 */
public class AllAppsContainerView extends LinearLayout implements RecentAppsInfo.RecentAppsListener,
        AllAppsSearchBarController.Callbacks {

    /** Told when a promoted theme's icon in all apps is tapped. */
    public interface AppsPromoteThemeIconClickListener {
    }

    private final Launcher launcher;
    private final WorkspaceItems apps;
    private AllAppsRecyclerView appsRecyclerView;
    private AllAppsBannerContainer banner;
    private AllAppsGridAdapter adapter;
    private RecentAppsInfo recentAppsInfo;
    private AllAppsSearchBarController searchBarController;
    /** The apps search looks through: the installed apps less the hidden ones. */
    private final AppListModelImpl searchApps = new AppListModelImpl();
    private AppsPromoteThemeIconClickListener promoteThemeIconClickListener;
    private ViewPager.PageTransformer pageTransformer;
    private final ArrayList<ComponentKey> predictedApps = new ArrayList<>();
    /** Whether the banner is to be loaded again the next time the page shows. */
    private boolean refreshBannerAd;
    private boolean paused;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = (Launcher) context;
        apps = new WorkspaceItems(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        appsRecyclerView = (AllAppsRecyclerView) findViewById(R.id.apps_list_view);
        appsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                launcher.getDeviceProfile().countX));
        adapter = new AllAppsGridAdapter(launcher, apps, null, launcher, launcher);
        appsRecyclerView.setAdapter(adapter);
        banner = (AllAppsBannerContainer) findViewById(R.id.all_apps_banner);
        banner.setAllAppsBannerClickListener(new AllAppsBannerContainer.AllAppsBannerClickListener() {
            @Override
            public void onSetAsDefaultViewClicked() {
                SetAsDefaultDialogs.setAsDefault(getContext(), "view_all_apps_set_default_view");
            }
        });
    }

    /**
     * The banner over the apps: the set-as-default view while the launcher is not the home app;
     * else, when banner ads are on, the OX banner (when enabled and ready) or a native ad.
     */
    private void updateBanner() {
        if (!launcher.isDefaultLauncher()) {
            banner.applyToSetAsDefault();
            banner.setVisibility(VISIBLE);
        } else if (!ConfigManager.getInstance().isShowAllAppsBannerAd()) {
            banner.setVisibility(GONE);
        } else {
            banner.setVisibility(VISIBLE);
            if (BuildConfig.ENABLE_ALL_APPS_OX_BANNER && ConfigManager.getInstance().isEnableAllAppsOxBanner()) {
                banner.applyToOXBannerView(new AllAppsBannerContainer.OXBannerRequestCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onError() {
                        applyNativeAd();
                    }
                });
            } else {
                applyNativeAd();
            }
        }
    }

    public ArrayList<AppInfo> getAllApps() {
        return new ArrayList<>(apps.getApps());
    }

    public void setApps(List<AppInfo> list) {
        apps.setApps(list);
        adapter.notifyDataSetChanged();
        updateSearchApps();
    }

    public void addApps(List<AppInfo> list) {
        apps.addApps(list);
        adapter.notifyDataSetChanged();
        updateSearchApps();
    }

    public void removeApps(List<AppInfo> list) {
        apps.removeApps(list);
        adapter.notifyDataSetChanged();
        updateSearchApps();
    }

    public void resetApps(List<AppInfo> list) {
        setApps(list);
    }

    /** Lists the apps again, the recent ones as they are now. */
    public void updateAllApps() {
        if (recentAppsInfo != null) {
            apps.setRecentApps(new ArrayList<>(recentAppsInfo.getContents()));
        }
        adapter.notifyDataSetChanged();
        updateSearchApps();
    }

    public void bindRecentAppsInfo(RecentAppsInfo recentAppsInfo) {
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
            recentAppsInfo.bindHiddenApps(hiddenAppsInfo);
        }
        adapter.notifyDataSetChanged();
        updateSearchApps();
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
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearSearchResult() {
        apps.setSearchResult(null);
        adapter.notifyDataSetChanged();
    }

    /** Keeps the searched apps in step with the listed ones. */
    private void updateSearchApps() {
        searchApps.setApps(apps.getVisibleApps());
    }

    public void setAppsPromoteThemeIconClickListener(AppsPromoteThemeIconClickListener listener) {
        promoteThemeIconClickListener = listener;
    }

    /** The apps make one scrolling page here; the transformer is kept for the pager's use. */
    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        pageTransformer = transformer;
    }

    public void setToRefreshBannerAd(boolean refresh) {
        refreshBannerAd = refresh;
    }

    /** A Facebook native banner when remote config enables it, else a native ad. */
    private void applyNativeAd() {
        if (ConfigManager.getInstance().isEnableAllAppsFbAd()) {
            banner.applyToFbNativeAd(null);
        } else {
            banner.applyToNativeAd(null);
        }
    }

    /** Whether the page shows the set-as-default view instead of a banner. */
    public boolean isDefaultView() {
        return banner.isSetAsDefaultViewShow();
    }

    public void onShow() {
        updateAllApps();
        if (refreshBannerAd) {
            refreshBannerAd = false;
            updateBanner();
        }
    }

    public void scrollToTop() {
        appsRecyclerView.scrollToTop();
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
    }

    public void onDetached() {
        if (recentAppsInfo != null) {
            recentAppsInfo.removeListener(this);
        }
    }
}
