/*
 * WallpaperListFragment subclass fixed to the TYPE_THEME_ALL data type; its factories differ only
 * in which createArgs overload fills the colour, ad-tag flag and card size.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.ColorInt;

public class ThemeAllFragment extends WallpaperListFragment {

    public static ThemeAllFragment newInstance() {
        return new ThemeAllFragment();
    }

    public static ThemeAllFragment newInstanceForColor(@ColorInt int color) {
        // The ad tag stays enabled by default here, whereas WallpaperCategoryFragment's matching
        // factory disables it.
        return newInstanceWithFlag(color, false);
    }

    public static ThemeAllFragment newInstanceWithFlag(@ColorInt int color, boolean disableAdTag) {
        ThemeAllFragment fragment = new ThemeAllFragment();
        Bundle args = createArgs(color, disableAdTag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The no-argument constructor is the only one, and each factory goes through it, so every
     * instance gets TYPE_THEME_ALL.
     */
    public ThemeAllFragment() {
        super(TYPE_THEME_ALL);
    }

    public static ThemeAllFragment newInstanceWithCardSize(@ColorInt int color, boolean disableAdTag, int cardWidth, int cardHeight, int cardRadius) {
        ThemeAllFragment fragment = new ThemeAllFragment();
        Bundle args = createArgs(color, disableAdTag, cardWidth,  cardHeight, cardRadius);
        fragment.setArguments(args);
        return fragment;
    }
}
