// Stand-in for Google Mobile Ads' doubleclick.PublisherAdView (not served by any registry here): a
// banner view that, once given its ad unit id, shows a plain placeholder: a solid colour taken
// from the id with a label naming it, at the height of the first requested size. Nothing is
// fetched.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        setBackgroundColor(0xFF000000 | (adUnitId.hashCode() & 0xFFFFFF));
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setText("Ad: " + adUnitId);
        // Calling this again only replaces the label, whereas the real view throws
        // IllegalStateException when the ad unit id is set a second time.
        removeAllViews();
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdSizes(AdSize... adSizes) {
        if (adSizes.length > 0) {
            setMinimumHeight(adSizes[0].getHeightInPixels(getContext()));
        }
    }

    public void destroy() {
        removeAllViews();
    }
}
