// Stand-in for Google Mobile Ads' formats.NativeAppInstallAd (not served by any registry here): a
// placeholder app-install ad made from its ad unit id (see NativeAd); its icon is the ad's
// solid-colour image.
package com.google.android.gms.ads.formats;

import android.content.Context;

public class NativeAppInstallAd extends NativeAd {

    public NativeAppInstallAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public CharSequence getHeadline() {
        return "App ad " + adUnitId;
    }

    public CharSequence getBody() {
        return "Placeholder app-install ad for ad unit " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public NativeAd.Image getIcon() {
        return image;
    }

    public void destroy() {
        // Nothing is held that needs releasing.
    }
}
