/*
 * A ViewPager for the all-apps pages that refreshes itself when its adapter reports new data.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the all-apps pages, which AllAppsPagerAdapter fills: rows of icons page after page
 * across (HORIZONTAL), or one page that scrolls down (VERTICAL).
 */
public class AllAppsLayout extends ViewPager implements AllAppsPagerAdapter.DataChangeListener {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    public AllAppsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pages were built again: shows them anew, on the same page while it still stands. */
    @Override
    public void onDataChanged() {
        int current = getCurrentItem();
        PagerAdapter adapter = getAdapter();
        // Setting the same adapter again makes the pager drop and rebuild every page, which resets
        // its position, so the index is saved first.
        setAdapter(adapter);
        // Clamped to the last page: standing on index 3 when the count falls to 2, the pager moves
        // to index 1.
        setCurrentItem(Math.min(current, adapter.getCount() - 1), false);
    }
}
