// Stand-in for Google Mobile Ads' formats.NativeAdView (not served by any registry here): the base
// of the views that show a native ad, a plain FrameLayout inflated from the app's layouts. The app
// fills the asset views itself; setNativeAd puts the ad's image into the media view, if one is
// set.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private MediaView mediaView;

    protected NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(NativeAd nativeAd) {
        // The real view also registers the ad for impressions and clicks on its asset views; this
        // stub only paints the media view.
        if (mediaView != null) {
            mediaView.setBackground(nativeAd.image.getDrawable());
        }
    }
}
