/*
 * A RecyclerView adapter for one all-apps page, drawing whatever the WorkspaceItems model lists as
 * adapter items. Each item's type picks its view: the recent apps header type gets a full-width
 * frame that the shared RecentAppsView is moved into, and every other type gets an app icon. The
 * grid layout manager's span count is the number of apps per row, and the span lookup makes the
 * header fill a whole row. Icon height depends on orientation, and the banner's visibility changes
 * the recent apps header's layout through the banner listener.
 */
package com.android.launcher3.allapps;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.ixvonix.lib.AllAppsLayout;
import com.ixvonix.lib.AppListModel;
import com.ixvonix.lib.LauncherState;
import com.ixvonix.lib.RecentAppsView;
import com.test.launcher.vn.R;
import com.ixvonix.lib.WorkspaceItems;

/**
 * The icons of one all-apps page, as its model lists them: on the first page the recent apps
 * header (a full row) comes first.
 */
public class AllAppsGridAdapter extends RecyclerView.Adapter<AllAppsGridAdapter.ViewHolder> {

    /** Told when an icon is bound, so a fast scroll can show its state. */
    public interface BindViewCallback {
        void onBindView(ViewHolder holder);
    }

    /**
     * Must match the type the model gives its recent apps header item; any other type is drawn as
     * an app icon.
     */
    private static final int TYPE_RECENT_HEADER = 6;

    private final Launcher launcher;
    private final WorkspaceItems apps;
    private final View.OnTouchListener touchListener;
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;
    private final GridLayoutManager layoutManager;
    private AllAppsLayout.Orientation orientation = AllAppsLayout.Orientation.HORIZONTAL;
    /**
     * Used only as a divisor for horizontal icon heights, so it starts at 1 rather than 0.
     */
    private int maxRows = 1;
    private RecentAppsView recentAppsView;
    private AllAppsBannerContainer bannerContainer;
    private BindViewCallback bindViewCallback;

    public AllAppsGridAdapter(Launcher launcher, WorkspaceItems apps, View.OnTouchListener touchListener,
            View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.launcher = launcher;
        this.apps = apps;
        this.touchListener = touchListener;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        // One column until setNumAppsPerRow sets the real count.
        layoutManager = new GridLayoutManager(launcher, 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 5 apps per row the header spans 5 columns and each icon spans 1.
                return getItemViewType(position) == TYPE_RECENT_HEADER ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    public void setOrientation(AllAppsLayout.Orientation orientation) {
        this.orientation = orientation;
    }

    /** The page's number among the pages; its rows are sized the same on every page. */
    public void setPageIndex(int pageIndex) {
    }

    public void setNumAppsPerRow(int appsPerRow) {
        layoutManager.setSpanCount(appsPerRow);
    }

    /** Rows a horizontal page holds: its icons share the page's height among them. */
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    /** The first page's banner: the recent apps header follows its showing or hiding. */
    public void setBannerContainer(AllAppsBannerContainer bannerContainer) {
        this.bannerContainer = bannerContainer;
        bannerContainer.setAllAppsBannerUpdateListener(new AllAppsBannerContainer.AllAppsBannerUpdateListener() {
            @Override
            public void onUpdate() {
                if (recentAppsView != null) {
                    // The header is laid out for a banner that takes space (visible or invisible)
                    // or for none (GONE).
                    recentAppsView.updateLayout(AllAppsGridAdapter.this.bannerContainer.getVisibility() != View.GONE, orientation);
                }
            }
        });
    }

    public void setRecentAppsView(RecentAppsView recentAppsView) {
        this.recentAppsView = recentAppsView;
    }

    public void setBindViewCallback(BindViewCallback callback) {
        bindViewCallback = callback;
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /** The icons are spaced by their own padding: no decoration. */
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public int getItemCount() {
        return apps.getAdapterItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        return apps.getAdapterItems().get(position).type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RECENT_HEADER) {
            // Left empty here; onBindViewHolder puts the recent apps view into it.
            FrameLayout header = new FrameLayout(launcher);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(header);
        }
        BubbleTextView icon = (BubbleTextView) LayoutInflater.from(launcher)
                .inflate(R.layout.folder_application, parent, false);
        // A horizontal page 1000 px tall with 4 rows gives 250 px icons; a vertical list, or a
        // parent not yet laid out (height 0), uses the device profile's cell height.
        int height = orientation == AllAppsLayout.Orientation.HORIZONTAL && parent.getHeight() > 0
                ? parent.getHeight() / maxRows : launcher.getDeviceProfile().cellHeightPx;
        icon.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        icon.setOnTouchListener(touchListener);
        icon.setOnClickListener(clickListener);
        icon.setOnLongClickListener(longClickListener);
        return new ViewHolder(icon);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppListModel.Page item = apps.getAdapterItems().get(position);
        if (item.type == TYPE_RECENT_HEADER) {
            // One RecentAppsView is shared, and a view can have only one parent, so it is detached
            // from its previous holder before being added to this one.
            if (recentAppsView.getParent() != null) {
                ((ViewGroup) recentAppsView.getParent()).removeView(recentAppsView);
            }
            ((ViewGroup) holder.content).addView(recentAppsView);
            return;
        }
        AppInfo app = item.appInfo;
        ((BubbleTextView) holder.content).applyFromShortcutInfo(app.makeShortcut(),
                LauncherState.getInstance().getIconCache());
        // Called only for app icons, never for the header.
        if (bindViewCallback != null) {
            bindViewCallback.onBindView(holder);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View content;

        public ViewHolder(View content) {
            super(content);
            this.content = content;
        }
    }
}
