/*
 * A linear layout manager that can switch off user scrolling in both directions and animates
 * smoothScrollToPosition at a fixed time per inch of travel.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class SpeedLinearLayoutManager extends LinearLayoutManager {

    private static final float MILLIS_PER_INCH = 150f;
    /**
     * When false, both canScroll methods return false and the list cannot be scrolled in either
     * direction.
     */
    private boolean scrollEnabled = true;

    public SpeedLinearLayoutManager(Context context) {
        super(context);
    }

    public SpeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SpeedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel are 150 ms per inch divided by the screen
                        // density. At 480 dpi that is about 0.31 ms per pixel, so a 1000-pixel
                        // scroll takes roughly 313 ms.
                        return MILLIS_PER_INCH / displayMetrics.densityDpi;
                    }
                };


        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
