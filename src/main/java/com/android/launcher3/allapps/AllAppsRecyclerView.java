/*
 * A RecyclerView for one all-apps page that adds fast scrolling along its right edge when its
 * vertical scroll bar is on. A touch that starts in that strip takes over the whole gesture: each
 * move picks the fast scroll section for the touch's height and passes it, with the current scroll
 * position, to a FastScrollHelper. setApps must be called before setAdapter, since setAdapter
 * attaches the adapter to the helper that setApps creates. recentAppsHeight is measured in
 * onLayout and used by getScrollYForRow.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.launcher3.Launcher;
import com.ixvonix.lib.FastScrollHelper;
import com.ixvonix.lib.GridSpec;
import com.ixvonix.lib.WorkspaceItems;
import com.test.launcher.vn.R;

import java.util.List;

/**
 * The grid of one all-apps page. Where it scrolls down (its scroll bar on), a drag along its right
 * edge fast-scrolls to the section of the apps at that height.
 */
public class AllAppsRecyclerView extends RecyclerView {

    private WorkspaceItems apps;
    private FastScrollHelper fastScrollHelper;
    private int appsPerRow = 1;
    private boolean hasRecentApps;
    private int recentAppsHeight;
    private boolean fastScrolling;

    public AllAppsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setApps(WorkspaceItems apps) {
        this.apps = apps;
        // A new helper is made for each model, so a fast scroll in progress on the old model is
        // dropped.
        fastScrollHelper = new FastScrollHelper(this, apps);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be an AllAppsGridAdapter, or this cast fails.
        fastScrollHelper.attachAdapter((AllAppsGridAdapter) adapter);
    }

    public void setGridSpec(GridSpec gridSpec, int appsPerRow) {
        this.appsPerRow = appsPerRow;
    }

    /** The list starts under a header and ends over a footer of these heights. */
    public void setHeaderFooterHeight(int headerHeight, int footerHeight) {
        // Done with padding, so the first row starts below the header and the last ends above the
        // footer.
        setPadding(getPaddingLeft(), headerHeight, getPaddingRight(), footerHeight);
    }

    public void setHasRecentApps(boolean hasRecentApps) {
        this.hasRecentApps = hasRecentApps;
    }

    /** The apps changed: a fast scroll's highlights are dropped. */
    public void onDataUpdated() {
        fastScrollHelper.reset();
    }

    /** The page shows again: its scroll bar shows where it has one. */
    public void onPageResumed() {
        awakenScrollBars();
    }

    /** Width of the strip along the right edge that fast-scrolls. */
    public int getMaxScrollbarWidth() {
        return getResources().getDimensionPixelSize(R.dimen.all_apps_fast_scroll_width);
    }

    /** Scroll offset of the top of the given row of apps, under the recent apps header. */
    public int getScrollYForRow(int rowIndex) {
        // With a 300 px recent header and 200 px cells, row 3 starts at 300 + 3 * 200 = 900.
        return (hasRecentApps ? recentAppsHeight : 0)
                + rowIndex * ((Launcher) getContext()).getDeviceProfile().cellHeightPx;
    }

    public void scrollToTop() {
        scrollToPosition(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Measured only while the item at position 0 is laid out first, that is when the list is
        // at its top; otherwise the last value stays.
        if (getChildCount() > 0 && getChildAdapterPosition(getChildAt(0)) == 0) {
            recentAppsHeight = getChildAt(0).getHeight();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Events a fast scroll takes never reach the RecyclerView's own scrolling.
        return fastScroll(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return fastScroll(e) || super.onTouchEvent(e);
    }

    private boolean fastScroll(MotionEvent e) {
        // A list with no model or with its scroll bar off never fast-scrolls.
        if (apps == null || !isVerticalScrollBarEnabled()) {
            return false;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture: on a 1080 px wide list with a 48 px strip, a touch
            // starting at x 1032 or more fast-scrolls.
            fastScrolling = e.getX() >= getWidth() - getMaxScrollbarWidth();
        }
        if (!fastScrolling) {
            return false;
        }
        // Lifting or cancelling ends the fast scroll and clears its highlights, and the event is
        // still taken.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            fastScrolling = false;
            fastScrollHelper.reset();
            return true;
        }
        List<WorkspaceItems.FastScrollSection> sections = apps.getFastScrollSections();
        if (!sections.isEmpty()) {
            // The first section starting on the row at the touch's share of the rows (or before it)
            int rows = (apps.getApps().size() + appsPerRow - 1) / appsPerRow;
            // Rows round up: 23 apps at 5 per row make 5 rows, and a touch at 40% of the height,
            // clamped to 0..1, points at row 2.0.
            float row = Math.max(0f, Math.min(1f, e.getY() / getHeight())) * rows;
            WorkspaceItems.FastScrollSection section = sections.get(0);
            // Starting from the first section, the one with the highest starting row not past the
            // touched row wins; sections with equal rows keep the earlier one.
            for (WorkspaceItems.FastScrollSection s : sections) {
                if (s.targetItem.rowIndex <= row && s.targetItem.rowIndex > section.targetItem.rowIndex) {
                    section = s;
                }
            }
            // The helper gets the current offset and the furthest offset the list can scroll to,
            // range minus extent.
            fastScrollHelper.updateSection(computeVerticalScrollOffset(),
                    computeVerticalScrollRange() - computeVerticalScrollExtent(), section);
        }
        // Every event of a fast scroll gesture is taken, even when there are no sections.
        return true;
    }
}
