/*
 * Fills a fixed set of child views with top-site items: setTopSites first hides every child, then
 * shows and binds one child per site in list order, and each child's click is routed to the
 * listener given to setTopSiteItemClickListener.
 */
package com.android.launcher3.search.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.ixvonix.lib.TopSiteItem;

import java.util.List;

public class TopSitesItemContainerView extends ConstraintLayout {

    /**
     * Looked up at click time, so a listener set after setTopSites still applies; while it is
     * null, clicks do nothing.
     */
    private TopSitesItemClickListener clickListener;

    public TopSitesItemContainerView(@NonNull Context context) {
        super(context);
    }

    public TopSitesItemContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopSitesItemContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTopSiteItemClickListener(TopSitesItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTopSites(@NonNull List<TopSiteItem> topSites) {
        hideChildren();

        final int childCount = getChildCount();
        // Stops at the smaller of child count and list size: with 8 children and 5 sites, children
        // 0 to 4 show and 5 to 7 stay GONE; with 10 sites, sites 8 and 9 are dropped.
        for (int i = 0; i < childCount && i < topSites.size(); i++) {
            final TopSiteItem topSite = topSites.get(i);
            // Every child in the layout must be a TopSitesItemView, or this cast throws.
            final TopSitesItemView view = (TopSitesItemView) this.getChildAt(i);
            view.setVisibility(VISIBLE);
            view.setTopSite(topSite);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TopSitesItemContainerView.this.clickListener != null) {
                        TopSitesItemContainerView.this.clickListener.onTopSiteClick(topSite);
                    }
                }
            });
        }
    }

    private void hideChildren() {
        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            this.getChildAt(i).setVisibility(GONE);
        }
    }

    public interface TopSitesItemClickListener {
        void onTopSiteClick(TopSiteItem site);
    }

}
