// Stand-in for Facebook Audience Network's NativeBannerAd (not served by any registry here): a
// native banner ad for one placement, carrying its placement id. It holds nothing that needs
// releasing.
package com.facebook.ads;

public class NativeBannerAd {
    private final String placementId;

    public NativeBannerAd(String placementId) {
        this.placementId = placementId;
    }

    public String getAdvertiserName() {
        // Made-up text; the library's gives the loaded ad's advertiser.
        return "Banner ad " + placementId;
    }

    public void destroy() {
        // Nothing is held, so there is nothing to release.
    }

    @Override
    public String toString() {
        return "NativeBannerAd(" + placementId + ")";
    }
}
