/*
 * Shows a centred horizontal row of image views, one for each marker added, with one index active.
 * addMarkers appends a view for each marker, and setActiveMarker repaints every view with its
 * marker's active or inactive picture.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.test.launcher.vn.R;

import java.util.ArrayList;

/**
 * A row of markers, one a page; the page shown has its marker active.
 */
public class PageIndicator extends LinearLayout {

    /** A page's marker: its picture while its page is shown and while it isn't. */
    public static class PageMarkerResources {
        final int activeMarkerResId;
        final int inactiveMarkerResId;

        public PageMarkerResources(int activeMarkerResId, int inactiveMarkerResId) {
            this.activeMarkerResId = activeMarkerResId;
            this.inactiveMarkerResId = inactiveMarkerResId;
        }
    }

    /**
     * Kept in step with the child views: child i shows entry i of this list, so no other children
     * may be added to this layout.
     */
    private final ArrayList<PageMarkerResources> markers = new ArrayList<>();
    /**
     * Remembered so that markers added later are painted with the same page still active.
     */
    private int activeMarker = 0;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Adds the markers after those there are; the first page's marker starts active. */
    public void addMarkers(ArrayList<PageMarkerResources> newMarkers, boolean allowAnimations) {
        for (PageMarkerResources marker : newMarkers) {
            markers.add(marker);
            ImageView view = new ImageView(getContext());
            int gap = getResources().getDimensionPixelSize(R.dimen.page_indicator_marker_gap);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(gap, 0, gap, 0);
            addView(view, lp);
        }
        // New image views have no picture until this repaint; it keeps the current index, which is
        // 0 on the first call.
        setActiveMarker(activeMarker);
    }

    /**
     * An index outside the markers, such as -1, leaves every marker inactive; with three markers
     * and index 1, child 1 is active and children 0 and 2 inactive.
     */
    public void setActiveMarker(int index) {
        activeMarker = index;
        for (int i = 0; i < markers.size(); i++) {
            PageMarkerResources marker = markers.get(i);
            ((ImageView) getChildAt(i)).setImageResource(i == index
                    ? marker.activeMarkerResId : marker.inactiveMarkerResId);
        }
    }
}
