/*
 * Sizes and spaces RecyclerView items so one item sits centred with its neighbours showing at the
 * sides. Every item gets paddingDp on both sides, and only the first and last items get an extra
 * outer margin of marginDp plus that padding. setItemWidth shrinks each item by both amounts on
 * each side to match.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class ItemSpacingHelper {
    private int paddingDp = 7;
    private int marginDp = 85;

    public void setItemWidth(ViewGroup parent, View itemView) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // With the defaults 7 and 85, the width is the parent's width minus the pixels for
        // (7+85)*2 = 184 dp. The item's layout params must be RecyclerView.LayoutParams.
        layoutParams.width = parent.getWidth() - CallUtils2.dpToPx(itemView.getContext(), (paddingDp + marginDp) * 2);
        itemView.setLayoutParams(layoutParams);
    }

    public void applySpacing(View itemView, int index, int itemCount) {
        int paddingPx = CallUtils2.dpToPx(itemView.getContext(), paddingDp);
        itemView.setPadding(paddingPx, 0, paddingPx, 0);

        int leftMarginPx = index == 0 ? CallUtils2.dpToPx(itemView.getContext(), marginDp) + paddingPx : 0;
        // In a one-item list, index 0 equals itemCount - 1, so that item gets both outer margins.
        int rightMarginPx = index == itemCount - 1 ? paddingPx + CallUtils2.dpToPx(itemView.getContext(), marginDp) : 0;
        setMargins(itemView, leftMarginPx, 0, rightMarginPx, 0);
    }

    private void setMargins(View v, int l, int t, int r, int b) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // Layout params are reassigned only when a margin changed, which avoids a layout request
        // when an unchanged item is rebound.
        if (p.leftMargin != l || p.topMargin != t || p.rightMargin != r || p.bottomMargin != b) {
            p.setMargins(l, t, r, b);
            v.setLayoutParams(p);
        }
    }


    public void setPaddingDp(int paddingDp) {
        this.paddingDp = paddingDp;
    }

    public void setMarginDp(int marginDp) {
        this.marginDp = marginDp;
    }
}
