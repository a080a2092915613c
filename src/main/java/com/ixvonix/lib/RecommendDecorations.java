/*
 * Holds a RecyclerView item decoration that centres each item in its column and puts a gap above
 * every row but the first; its values are set only through its Builder.
 */
package com.ixvonix.lib;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of recommendation grids.
 */
public class RecommendDecorations {

    /**
     * Centres items of itemWidth in the columnCount columns, with verticalSpacing between rows.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int itemWidth;
        /**
         * Defaults to 1 so the column width can be computed when no count is set.
         */
        private int columnCount = 1;
        private int horizontalSpacing;
        private float verticalSpacing;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int cellWidth = (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()) / columnCount;
            // With 1080 pixels of inner width and 3 columns each cell is 360; an item of 300 with
            // spacing 20 gets (360 - 300 - 20) / 2 = 20 on the left. An item wider than its cell
            // gets 0.
            int left = Math.max(0, (cellWidth - itemWidth - horizontalSpacing) / 2);
            // Positions below columnCount form the first row and get no top gap; the float spacing
            // is truncated to whole pixels.
            outRect.set(left, position < columnCount ? 0 : (int) verticalSpacing, 0, 0);
        }

        public static class Builder {
            private final GridSpacingDecoration decoration = new GridSpacingDecoration();

            public Builder setItemWidth(int width) {
                decoration.itemWidth = width;
                return this;
            }

            public Builder setColumnCount(int count) {
                decoration.columnCount = count;
                return this;
            }

            public Builder setHorizontalSpacing(int spacing) {
                decoration.horizontalSpacing = spacing;
                return this;
            }

            public Builder setVerticalSpacing(float spacing) {
                decoration.verticalSpacing = spacing;
                return this;
            }

            /**
             * Returns the same instance each time, so later setter calls still change an already
             * built decoration.
             */
            public GridSpacingDecoration build() {
                return decoration;
            }
        }
    }
}
