/*
 * Holds one recommendation card inflated from the locker promotion layout and configures it once,
 * at construction. The constructors set the ad tag flag and the badge corner, and the sized form
 * can also set a radius and a fixed size. The create methods inflate the layout without attaching
 * it to the parent and pass it to the matching constructor. bind forwards the recommendation and
 * its selection state to the card.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.LockerCardView;

/**
 * 锁屏推荐的View Holder，支持角标位置设置
 */
public class CornerLockerHolder extends RecyclerView.ViewHolder {
    /**
     * Corner used by the overloads that take none.
     */
    private static final CornerGravity.Corner DEFAULT_CORNER = CornerGravity.Corner.BOTTOM_RIGHT;
    public static final int LAYOUT_ID = R.layout.item_locker_promotion;


    public LockerCardView card;

    public static CornerLockerHolder create(LayoutInflater inflater, ViewGroup parent, boolean disableAdTag) {
        return create(inflater, parent, disableAdTag, DEFAULT_CORNER);
    }

    public static CornerLockerHolder create(LayoutInflater inflater, ViewGroup parent, boolean disableAdTag, CornerGravity.Corner corner) {
        return new CornerLockerHolder(inflater.inflate(LAYOUT_ID, parent, false), disableAdTag, corner);
    }

    public static CornerLockerHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent
            , boolean disableAdTag, @NonNull CornerGravity.Corner corner, int width, int height, int radius) {
        return new CornerLockerHolder(inflater.inflate(LAYOUT_ID, parent, false), disableAdTag, corner, width, height, radius);
    }

    public CornerLockerHolder(View itemView, boolean disableAdTag) {
        this(itemView, disableAdTag, DEFAULT_CORNER);
    }

    public CornerLockerHolder(View itemView, boolean disableAdTag, @NonNull CornerGravity.Corner corner) {
        super(itemView);
        // The card is looked up by id and is null if the layout lacks that view; all setup is then
        // skipped.
        card = (LockerCardView) itemView.findViewById(R.id.item);
        if (card != null) {
            card.setDisableAdTag(disableAdTag);
            card.setCorner(corner);
        }
    }

    public CornerLockerHolder(@NonNull View itemView, boolean disableAdTag, @NonNull CornerGravity.Corner corner, int width, int height, int radius) {
        super(itemView);
        card = (LockerCardView) itemView.findViewById(R.id.item);
        if (card != null) {
            card.setDisableAdTag(disableAdTag);
            card.setCorner(corner);
            // A zero or negative radius keeps the card's own radius.
            if (radius > 0) {
                card.setRadius(radius);
            }

            // The size is overridden only when both sides are positive; for example, width 300
            // with height 0 leaves the layout's size as it is. The existing params are edited and
            // then reassigned so that the new size takes effect.
            if (width > 0 && height > 0) {
                ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                card.setLayoutParams(layoutParams);
            }
        }
    }

    public void bind(Recommend recommend) {
        // Binds the item as not selected.
        bind(recommend, false);
    }

    public void bind(Recommend recommend, boolean isSelected) {
        card.showRecommend(recommend, isSelected);
    }
}
