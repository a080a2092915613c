// Stand-in for Google Mobile Ads' doubleclick.PublisherAdView (not served by any registry here): a
// plain FrameLayout that the code adds to its containers as a banner. Nothing is fetched into it.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

public class PublisherAdView extends FrameLayout {

    public PublisherAdView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
