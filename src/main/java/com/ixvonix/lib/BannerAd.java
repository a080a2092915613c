/*
 * A mutable banner description built on AdType; placement starts as inline and loadState as
 * Loading until the view showing it changes them.
 */
package com.ixvonix.lib;

/**
 * An MRAID banner: its size in dp, its markup (inline) or page address (clickUrl), its placement
 * and the MRAID state OXBannerView keeps for it.
 */
public class BannerAd extends AdType {
    public int width;
    public int height;
    public String clickUrl;
    public MraidController.PlacementType placement = MraidController.PlacementType.inline;
    public MraidController.State loadState = MraidController.State.Loading;

    public BannerAd(String type, int width, int height, String clickUrl) {
        super(type);
        this.width = width;
        this.height = height;
        this.clickUrl = clickUrl;
    }
}
