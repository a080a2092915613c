/*
 * Wraps the top-sites item container found after inflation and forwards both the click listener
 * and the site list to it.
 */
package com.android.launcher3.search.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixvonix.lib.TopSiteItem;
import com.test.launcher.vn.R;

import java.util.List;

public class TopSitesView extends LinearLayout {

    @Nullable
    private TopSitesItemContainerView itemContainer = null;

    public TopSitesView(@NonNull Context context) {
        super(context);
    }

    public TopSitesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopSitesView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The container is looked up only here, so both forwarding methods depend on inflation
        // having completed.
        itemContainer = (TopSitesItemContainerView) findViewById(R.id.top_sites_list);
    }

    public void setTopSiteItemClickListener(@Nullable TopSitesItemContainerView.TopSitesItemClickListener clickListener) {
        // If called before inflation finishes, the listener is dropped rather than kept for later.
        if (itemContainer != null) {
            itemContainer.setTopSiteItemClickListener(clickListener);
        }
    }

    public void setTopSites(List<TopSiteItem> topSites) {
        // Also relies on the container found in onFinishInflate.
        itemContainer.setTopSites(topSites);
    }

}
