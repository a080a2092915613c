package com.android.launcher3.allapps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The scrolling grid of all apps.
 */
public class AllAppsRecyclerView extends RecyclerView {

    public AllAppsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToTop() {
        scrollToPosition(0);
    }
}
