/*
 * Wraps one locker promotion card for a recycler list. The constructor finds the card by id and
 * applies the ad tag flag. The sized form also applies an optional radius and a fixed width and
 * height. bind hands the recommendation to the card to display.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.LockerCardView;

/**
 * 锁屏推荐的View Holder
 *
 */
public class LockerHolder extends RecyclerView.ViewHolder {
    public static final int LAYOUT_ID = R.layout.item_locker_promotion;

    public LockerCardView card;

    public static LockerHolder create(LayoutInflater inflater, ViewGroup parent, boolean disableAdTag) {
        return new LockerHolder(inflater.inflate(LAYOUT_ID, parent, false), disableAdTag);
    }

    public static LockerHolder create(LayoutInflater inflater, ViewGroup parent, boolean disableAdTag, int width, int height, int radius) {
        return new LockerHolder(inflater.inflate(LAYOUT_ID, parent, false), disableAdTag, width, height, radius);
    }

    public LockerHolder(View itemView, boolean disableAdTag) {
        super(itemView);
        // If the layout has no view with this id, the card stays null and setup is skipped.
        card = (LockerCardView) itemView.findViewById(R.id.item);
        if (card != null) {
            card.setDisableAdTag(disableAdTag);
        }
    }

    public LockerHolder(View itemView, boolean disableAdTag, int width, int height, int radius) {
        super(itemView);
        card = (LockerCardView) itemView.findViewById(R.id.item);
        if (card != null) {
            card.setDisableAdTag(disableAdTag);
            // Only a positive radius takes effect; zero keeps the layout's radius.
            if (radius > 0) {
                card.setRadius(radius);
            }

            // Both sides must be positive; a width of 200 with height 0 changes nothing. Editing
            // the params and then reassigning them makes the view lay out again at the new size.
            if (width > 0 && height > 0) {
                ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                card.setLayoutParams(layoutParams);
            }
        }
    }

    public void bind(Recommend recommend) {
        card.setResource(recommend);
    }
}
