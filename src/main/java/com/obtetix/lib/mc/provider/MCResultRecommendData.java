/*
 * A value object with final fields, set once in the constructor and read directly by
 * MCRecommendView.bindData, which puts the icon resource and both texts into its views.
 */
package com.obtetix.lib.mc.provider;

import android.support.annotation.DrawableRes;

/**
 * What the recommendation card of a result page shows: an icon, a title and a line of text.
 */
public class MCResultRecommendData {
    @DrawableRes
    public final int iconResId;
    public final CharSequence title;
    public final CharSequence description;

    public MCResultRecommendData(@DrawableRes int iconResId, CharSequence title, CharSequence description) {
        this.iconResId = iconResId;
        this.title = title;
        this.description = description;
    }
}
