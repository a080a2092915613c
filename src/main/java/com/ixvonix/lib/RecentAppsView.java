/*
 * Keeps its own copy of the recent apps and rebuilds its rows of icons from scratch whenever the
 * list, the row limit or the column count changes. bindApps reads the launcher's device profile
 * for the row height, so setListeners must have run before any bind that has apps to show. The
 * touch, click and long-click listeners are attached to each icon at bind time, so listeners set
 * later reach only icons built afterwards.
 */
package com.ixvonix.lib;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of the first all-apps page: the recent apps, newest first, in rows of the grid's
 * width. Two rows show, or one on a horizontal page that also shows the banner.
 */
public class RecentAppsView extends LinearLayout {

    private final List<AppInfo> recentApps = new ArrayList<>();
    private Launcher launcher;
    private OnTouchListener touchListener;
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;
    /**
     * Starts at 1 so getRowCount can divide before a column count is set.
     */
    private int appsPerRow = 1;
    private int maxRows = 2;
    private int shownCount;

    public RecentAppsView(Launcher launcher) {
        super(launcher);
        setOrientation(VERTICAL);
    }

    public void setListeners(Launcher launcher, OnTouchListener touchListener, OnClickListener clickListener,
            OnLongClickListener longClickListener) {
        this.launcher = launcher;
        this.touchListener = touchListener;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public void updateLayout(boolean bannerShown, AllAppsLayout.Orientation orientation) {
        maxRows = bannerShown && orientation == AllAppsLayout.Orientation.HORIZONTAL ? 1 : 2;
        bindApps();
    }

    public void setNumAppsPerRow(int appsPerRow) {
        // An unchanged count skips the rebuild.
        if (this.appsPerRow != appsPerRow) {
            this.appsPerRow = appsPerRow;
            bindApps();
        }
    }

    public void setRecentApps(boolean bannerShown, AllAppsLayout.Orientation orientation, List<AppInfo> apps) {
        recentApps.clear();
        // Copying keeps later changes to the caller's list out of the header until the next call.
        recentApps.addAll(apps);
        updateLayout(bannerShown, orientation);
    }

    /** How many recent apps the header shows. */
    public int getRecentAppsCount() {
        return shownCount;
    }

    /** Rows the header takes; none without a header or recent apps. */
    public static int getRowCount(RecentAppsView view) {
        // Rounds up: 7 shown apps at 4 per row take (7 + 3) / 4 = 2 rows.
        return view == null ? 0 : (view.shownCount + view.appsPerRow - 1) / view.appsPerRow;
    }

    private void bindApps() {
        removeAllViews();
        // With 10 recent apps, 4 per row and 2 rows, 8 show; with 3 recent apps, all 3 show.
        shownCount = Math.min(recentApps.size(), appsPerRow * maxRows);
        LinearLayout row = null;
        for (int i = 0; i < shownCount; i++) {
            if (i % appsPerRow == 0) {
                row = new LinearLayout(getContext());
                // The weight sum equals the column count and each icon weighs 1, so a short last
                // row leaves empty space rather than stretching: 3 icons in a 4-wide row fill
                // three quarters of it.
                row.setWeightSum(appsPerRow);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, launcher.getDeviceProfile().cellHeightPx));
            }
            BubbleTextView icon = (BubbleTextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.folder_application, row, false);
            icon.applyFromShortcutInfo(recentApps.get(i).makeShortcut(), LauncherState.getInstance().getIconCache());
            icon.setOnTouchListener(touchListener);
            icon.setOnClickListener(clickListener);
            icon.setOnLongClickListener(longClickListener);
            row.addView(icon, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
