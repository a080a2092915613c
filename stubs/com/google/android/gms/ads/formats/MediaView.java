// Stand-in for Google Mobile Ads' formats.MediaView (not served by any registry here): a plain
// FrameLayout in the app's ad layouts that shows the ad's image once NativeAdView.setNativeAd runs.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
