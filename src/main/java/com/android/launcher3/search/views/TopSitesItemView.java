/*
 * A plain text slot bound to one top site; setTopSite shows only the title, replacing any earlier
 * text.
 */
package com.android.launcher3.search.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvonix.lib.TopSiteItem;

/**
 * One top site slot: the site's name.
 */
public class TopSitesItemView extends TextView {

    public TopSitesItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopSite(TopSiteItem topSite) {
        setText(topSite.getTitle());
    }
}
