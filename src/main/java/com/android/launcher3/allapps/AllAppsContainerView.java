package com.android.launcher3.allapps;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.ixvonix.lib.AllAppsSearchBarController;
import com.ixvonix.lib.AppItemModel;
import com.ixvonix.lib.ComponentKey;
import com.ixvonix.lib.RecentAppsInfo;
import com.ixvonix.lib.WorkspaceItems;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The all-apps page of the apps-and-folder pager: a grid of the installed apps, the recent ones
 * first. A tap starts the app.
 */
public class AllAppsContainerView extends LinearLayout implements RecentAppsInfo.RecentAppsListener {

    /** Told when a promoted theme's icon in all apps is tapped. */
    public interface AppsPromoteThemeIconClickListener {
    }

    private final Launcher launcher;
    private final WorkspaceItems apps;
    private AllAppsRecyclerView appsRecyclerView;
    private AllAppsGridAdapter adapter;
    private RecentAppsInfo recentAppsInfo;
    private AllAppsSearchBarController searchBarController;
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
    }

    public ArrayList<AppInfo> getAllApps() {
        return new ArrayList<>(apps.getApps());
    }

    public void setApps(List<AppInfo> list) {
        apps.setApps(list);
        adapter.notifyDataSetChanged();
    }

    public void addApps(List<AppInfo> list) {
        apps.addApps(list);
        adapter.notifyDataSetChanged();
    }

    public void removeApps(List<AppInfo> list) {
        apps.removeApps(list);
        adapter.notifyDataSetChanged();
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

    /** Whether the page shows the set-as-default view instead of a banner. */
    public boolean isDefaultView() {
        return false;
    }

    public void onShow() {
        updateAllApps();
        refreshBannerAd = false;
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
