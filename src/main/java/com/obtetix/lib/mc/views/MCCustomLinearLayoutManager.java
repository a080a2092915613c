/*
 * Lets a vertical list freeze its rows: after lockScroll the list no longer scrolls, and the class
 * offers nothing that turns scrolling back on.
 */
package com.obtetix.lib.mc.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list whose scrolling can be locked, so the rows that slide out at the end of a scan
 * stay where they are until the result page opens.
 */
public class MCCustomLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public MCCustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void lockScroll() {
        scrollEnabled = false;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold, so a lock never enables scrolling that the base class would refuse.
        return scrollEnabled && super.canScrollVertically();
    }
}
