// Stand-in for Google Mobile Ads' formats.NativeContentAd (not served by any registry here): a
// placeholder content ad made from its ad unit id (see NativeAd); its logo is the ad's
// solid-colour image.
package com.google.android.gms.ads.formats;

import android.content.Context;

public class NativeContentAd extends NativeAd {

    public NativeContentAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public CharSequence getHeadline() {
        return "Content ad " + adUnitId;
    }

    public CharSequence getBody() {
        return "Placeholder content ad for ad unit " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getLogo() {
        return image;
    }

    public void destroy() {
        // Nothing is held that needs releasing.
    }
}
