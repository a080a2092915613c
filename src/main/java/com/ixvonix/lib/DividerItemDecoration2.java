/*
 * Reads the theme's listDivider drawable once when built. After the RecyclerView draws its
 * children, it paints that drawable as a strip under each attached child.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * {@link RecyclerView.ItemDecoration} to add a divider
 * (a line) between {@link RecyclerView} items. The line is determined
 * by a drawable specified by the {@link Drawable} of the theme's
 * {@link android.R.attr#listDivider} attribute.
 */
public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    public DividerItemDecoration2(Context context) {
        // Index 0 matches the single listDivider entry in ATTRS; the TypedArray is recycled once
        // the drawable has been taken out.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps the line with a child while it animates. E.g. bottom 200,
            // bottom margin 8 and translation -20 give top 188.
            final int top = child.getBottom() + params.bottomMargin +
                    (int) ViewCompat.getTranslationY(child);
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

}
