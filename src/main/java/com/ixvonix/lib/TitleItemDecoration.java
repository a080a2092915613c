/*
 * Sizes each strip item to an equal share of the inner width and adds no spacing.
 */
package com.ixvonix.lib;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives each title of a strip an equal share of its width, so visibleCount titles show at once
 * and the middle one stands in the centre.
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {
    private final int visibleCount;

    public TitleItemDecoration(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer share, e.g. 1080 px with no padding and visibleCount 3 gives 360 each; leftover
        // pixels are dropped, and visibleCount 0 throws ArithmeticException.
        int width = (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()) / visibleCount;
        // Skipped while the parent has no width yet, and written only when the width differs, so
        // the params are not changed on every pass.
        if (width > 0 && view.getLayoutParams().width != width) {
            view.getLayoutParams().width = width;
        }
        // No extra spacing is added, so the items touch.
        outRect.set(0, 0, 0, 0);
    }
}
