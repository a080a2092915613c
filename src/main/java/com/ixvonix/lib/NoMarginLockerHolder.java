/*
 * A variant of the corner holder built from a layout without margins. It stretches the card to the
 * parent's width at the given height, then sizes and places the card's image. The base constructor
 * sets the ad tag and the default corner before this one sizes the card.
 */
package com.ixvonix.lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NoMarginLockerHolder extends CornerLockerHolder {

    public static final int LAYOUT_ID2 = R.layout.item_locker_promotion_no_margin;

    public static NoMarginLockerHolder create(LayoutInflater inflater, ViewGroup parent, boolean disableAdTag, int width, int height, int topMargin, int bottomMargin, float ratio) {
        return new NoMarginLockerHolder(inflater.inflate(LAYOUT_ID2, parent, false), disableAdTag, width, height, topMargin, bottomMargin, ratio);
    }

    public NoMarginLockerHolder(View itemView, boolean disableAdTag, int width, int height, int topMargin, int bottomMargin, float ratio) {
        super(itemView, disableAdTag);
        if (card != null) {
            // The card's width always matches the parent; the width argument is used only for the
            // image.
            card.setCardSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
            card.setImageSize(width, height);
            card.setImageLayout(topMargin, bottomMargin, ratio);
        }
    }
}
