/*
 * Places items on a grid of countX by countY equal cells. Each child carries a LayoutParams with
 * its cell and span. The inner ShortcutsAndWidgets view is the page's only direct child: it
 * measures each child to span times cell size and places it at its cell. onMeasure works out the
 * cell size again from the space it gets, or from the fixed size, so the DeviceProfile sizes hold
 * only until the first measure. getChildAt, findNearestArea and findNearestVacantArea convert
 * between pixels and cells with that same cell size, and removal goes to the inner view, where the
 * children stand.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixvonix.lib.DeviceProfile;
import com.ixvonix.lib.LauncherState;

/**
 * One page of the home screen: a grid of countX by countY cells, each child in its cells. The
 * children stand in one container view (getShortcutsAndWidgets) that fills the page.
 */
public class CellLayout extends ViewGroup {

    /**
     * The grid size in cells. setGridSize changes it and asks for a new layout.
     */
    private int countX = 4;
    private int countY = 5;
    /**
     * The cell size in pixels. It starts from DeviceProfile and is worked out again on every
     * onMeasure.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * A negative value means unset, and onMeasure then takes the size from its measure spec.
     */
    private int fixedWidth = -1;
    private int fixedHeight = -1;
    /** Whether columns run from the right in a right-to-left layout. */
    private boolean invertIfRtl = false;
    private final ShortcutsAndWidgets shortcutsAndWidgets;

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DeviceProfile grid = LauncherState.getInstance().getDeviceProfile();
        cellWidth = grid.cellWidthPx;
        cellHeight = grid.cellHeightPx;
        shortcutsAndWidgets = new ShortcutsAndWidgets(context);
        // super.addView puts the container on the page itself. The removeView and removeAllViews
        // overrides below go to the container, so they never take it off the page.
        super.addView(shortcutsAndWidgets, -1, generateDefaultLayoutParams());
    }

    public void setGridSize(int x, int y) {
        countX = x;
        countY = y;
        // Cell sizes are worked out in onMeasure, so a new count needs a new layout pass.
        requestLayout();
    }

    public void setGridCount(int countX, int countY) {
        setGridSize(countX, countY);
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public void setInvertIfRtl(boolean invert) {
        invertIfRtl = invert;
    }

    /** Measures the page at exactly this size rather than at what its parent offers. */
    public void setFixedSize(int width, int height) {
        // Takes effect at the next measure. A negative value goes back to the parent's size.
        fixedWidth = width;
        fixedHeight = height;
    }

    public int getDesiredWidth() {
        // The width the grid wants at the current cell size. For example, 4 columns of 100px with
        // 16px padding on each side gives 432.
        return getPaddingLeft() + getPaddingRight() + countX * cellWidth;
    }

    public int getDesiredHeight() {
        return getPaddingTop() + getPaddingBottom() + countY * cellHeight;
    }

    public ViewGroup getShortcutsAndWidgets() {
        return shortcutsAndWidgets;
    }

    /**
     * Adds the child in the cells its params name; false when they fall outside the grid.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params,
            boolean markCells) {
        // A span that runs past the last column or row is refused. For example, on a 4-wide grid,
        // cellX 3 with spanX 2 reaches 5 > 4. Overlap with other children is not checked here.
        if (params.cellX < 0 || params.cellY < 0
                || params.cellX + params.spanX > countX || params.cellY + params.spanY > countY) {
            return false;
        }
        // The id comes from the caller; Launcher passes its getViewIdForItem value.
        child.setId(childId);
        shortcutsAndWidgets.addView(child, index, params);
        return true;
    }

    @Override
    public void removeView(View view) {
        shortcutsAndWidgets.removeView(view);
    }

    @Override
    public void removeAllViews() {
        shortcutsAndWidgets.removeAllViews();
    }

    /** The child whose cells hold (x, y), or null. */
    public View getChildAt(int x, int y) {
        // Walks the children in the order they were added and returns the first whose span covers
        // the cell, so with overlapping spans the earliest one wins.
        for (int i = 0; i < shortcutsAndWidgets.getChildCount(); i++) {
            View child = shortcutsAndWidgets.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (x >= lp.cellX && x < lp.cellX + lp.spanX && y >= lp.cellY && y < lp.cellY + lp.spanY) {
                return child;
            }
        }
        return null;
    }

    /**
     * The cell of a spanX by spanY area nearest to the pixel (x, y), into result (a new array when
     * null).
     */
    public int[] findNearestArea(int x, int y, int spanX, int spanY, int[] result) {
        int[] cell = result != null ? result : new int[2];
        // Integer division finds the cell the point falls in. Math.max(…, 1) avoids dividing by
        // zero when the cell size is 0. A point left of the padding gives a negative cell, which
        // is clamped below.
        int cellX = (x - getPaddingLeft()) / Math.max(cellWidth, 1);
        int cellY = (y - getPaddingTop()) / Math.max(cellHeight, 1);
        // Clamped so the whole span fits. On a 4x5 grid, a 2x1 area at column 3 becomes column 2.
        // A span wider than the grid gives 0.
        cell[0] = Math.max(0, Math.min(cellX, countX - spanX));
        cell[1] = Math.max(0, Math.min(cellY, countY - spanY));
        return cell;
    }

    /**
     * The free cell nearest to the pixel (x, y), counting the cell of ignore as free; false when
     * every cell is taken.
     */
    public boolean findNearestVacantArea(int x, int y, View ignore, int[] result) {
        // Compares the squared distance from the point to each free cell's centre. The smallest
        // wins, and on a tie the earlier cell in row order stays.
        double best = Double.MAX_VALUE;
        boolean found = false;
        for (int cellY = 0; cellY < countY; cellY++) {
            for (int cellX = 0; cellX < countX; cellX++) {
                // One getChildAt scan per cell, so the search costs cells times children.
                View child = getChildAt(cellX, cellY);
                if (child != null && child != ignore) {
                    continue;
                }
                double dx = getPaddingLeft() + (cellX + 0.5) * cellWidth - x;
                double dy = getPaddingTop() + (cellY + 0.5) * cellHeight - y;
                double distance = dx * dx + dy * dy;
                if (distance < best) {
                    best = distance;
                    result[0] = cellX;
                    result[1] = cellY;
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Moves the child to the cell (cellX, cellY), sliding it there over duration ms after delay
     * ms; false when the child is not on this page.
     */
    public boolean animateChildToPosition(final View child, int cellX, int cellY, int duration,
            int delay, boolean permanent, boolean adjustOccupied) {
        // Only children of the inner container belong to this page.
        if (child == null || child.getParent() != shortcutsAndWidgets) {
            return false;
        }
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // The old position is read before the params change, because the next layout moves the
        // child.
        int fromLeft = child.getLeft();
        int fromTop = child.getTop();
        lp.cellX = cellX;
        lp.cellY = cellY;
        int toLeft = getCellLeft(lp);
        int toTop = getPaddingTop() + cellY * cellHeight;
        // The translation cancels out the move, so the child first shows where it was and then
        // animates to zero. For example, moving from left 0 to left 200 starts at translationX
        // -200.
        child.setTranslationX(fromLeft - toLeft);
        child.setTranslationY(fromTop - toTop);
        // A ViewPropertyAnimator starts by itself on the next frame; the layout requested next
        // moves the child underneath it.
        child.animate().translationX(0).translationY(0).setDuration(duration).setStartDelay(delay);
        shortcutsAndWidgets.requestLayout();
        return true;
    }

    private int getCellLeft(LayoutParams lp) {
        int column = lp.cellX;
        // Mirrors the column. On 4 columns, a 2-wide child at cellX 0 goes to column 4 - 0 - 2 =
        // 2.
        if (invertIfRtl && getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            column = countX - lp.cellX - lp.spanX;
        }
        return getPaddingLeft() + column * cellWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed size overrides the spec. Only the spec's size is read, not its mode.
        int width = fixedWidth >= 0 ? fixedWidth : MeasureSpec.getSize(widthMeasureSpec);
        int height = fixedHeight >= 0 ? fixedHeight : MeasureSpec.getSize(heightMeasureSpec);
        // Pixels left over from integer division stay at the right: 1081px over 4 columns gives
        // 270px cells. countX must not be 0 here.
        cellWidth = (width - getPaddingLeft() - getPaddingRight()) / countX;
        // When countY is 0, the old cell height is kept instead of dividing by zero.
        if (countY > 0) {
            cellHeight = (height - getPaddingTop() - getPaddingBottom()) / countY;
        }
        // The container is measured to the whole page so that it covers every cell.
        shortcutsAndWidgets.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The container fills the page, and the page's padding is applied inside it when cells are
        // placed.
        shortcutsAndWidgets.layout(0, 0, r - l, b - t);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // The default params put a 1x1 child at cell (0, 0).
        return new LayoutParams(0, 0, 1, 1);
    }

    /** Lays each child out in its cells. */
    private class ShortcutsAndWidgets extends ViewGroup {

        ShortcutsAndWidgets(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                // Each child is measured to exactly its span. For example, a 2x1 child with 270 by
                // 300px cells gets 540 by 300.
                child.measure(MeasureSpec.makeMeasureSpec(cellWidth * lp.spanX, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight * lp.spanY, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                int left = getCellLeft(lp);
                // The top uses the outer page's padding, since the container is laid out at the
                // page's origin.
                int top = CellLayout.this.getPaddingTop() + lp.cellY * cellHeight;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }

        @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
            return p instanceof CellLayout.LayoutParams;
        }

        @Override
        protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
            return new CellLayout.LayoutParams(0, 0, 1, 1);
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int spanX;
        public int spanY;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            // The base width and height are not read. Measure sizes the child from its span.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }
}
