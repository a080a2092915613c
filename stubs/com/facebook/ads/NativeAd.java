// Stand-in for Facebook Audience Network's NativeAd (not served by any registry here): a native ad
// for one placement. The code only tells it apart by type, so it carries just its placement id.
package com.facebook.ads;

public class NativeAd {
    private final String placementId;

    /**
     * Takes no Context, unlike the library's constructor.
     */
    public NativeAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "NativeAd(" + placementId + ")";
    }
}
