/*
 * WallpaperListFragment subclass fixed to the TYPE_THEME_LATEST data type; its factories differ
 * only in which createArgs overload fills the colour, ad-tag flag and card size.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.ColorInt;

public class ThemeLatestFragment extends WallpaperListFragment {

    public static ThemeLatestFragment newInstance() {
        return new ThemeLatestFragment();
    }

    public static ThemeLatestFragment newInstanceForColor(@ColorInt int color) {
        // Passes false for disableAdTag, so the ad tag stays enabled by default.
        return newInstanceWithFlag(color, false);
    }

    public static ThemeLatestFragment newInstanceWithFlag(@ColorInt int color, boolean disableAdTag) {
        ThemeLatestFragment fragment = new ThemeLatestFragment();
        Bundle args = createArgs(color, disableAdTag);
        fragment.setArguments(args);
        return fragment;
    }

    public static ThemeLatestFragment newInstanceWithCardSize(@ColorInt int color, boolean disableAdTag, int cardWidth, int cardHeight, int cardRadius) {
        ThemeLatestFragment fragment = new ThemeLatestFragment();
        Bundle args = createArgs(color, disableAdTag, cardWidth,  cardHeight, cardRadius);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The no-argument constructor is the only one, and each factory goes through it, so every
     * instance carries TYPE_THEME_LATEST.
     */
    public ThemeLatestFragment() {
        super(TYPE_THEME_LATEST);
    }
}
