/*
 * Sets out the calls a drop target gets during a drag. DragObject is the one object that carries
 * the drag's state to every call, and StateAnnouncer is how targets speak progress. Only
 * isDropEnabled, acceptDrop, onDrop and getDropRegionInDragLayer must be written; the other hooks
 * do nothing by default, so a target overrides only the ones it needs.
 */
package com.ixvonix.lib;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

/**
 * A view that a dragged item can be dropped on. The drag controller finds it by its drop region
 * and tells it when a drag enters, moves over, leaves or is dropped on it.
 */
public interface DropTarget {

    /** Whether the target takes part in the current drag at all. */
    boolean isDropEnabled();

    /** Whether it takes this drop; asked after prepareDrop, before onDrop. */
    boolean acceptDrop(DragObject dragObject);

    /**
     * Carries out the drop; the item, its source and the touch point all arrive in dragObject.
     */
    void onDrop(DragObject dragObject);

    default void onDragEnter(DragObject dragObject) {
    }

    default void onDragOver(DragObject dragObject) {
    }

    default void onDragExit(DragObject dragObject) {
    }

    /** Called just before the drop, so pending work can be finished first. */
    default void prepareDrop() {
    }

    /** The region, in drag layer coordinates, where a drop lands on this target. */
    void getDropRegionInDragLayer(Rect outRect);

    /** A fling ends the drag over the target; nothing by default. */
    default void onFling(DragObject dragObject, PointF velocity) {
    }

    /** Shows or hides the bar the target stands in; nothing by default. */
    default void setBarVisible(boolean visible) {
    }

    /**
     * One drag: what is dragged, where from, and where the touch is (x, y in drag layer
     * coordinates, xOffset and yOffset from the drag view's top left corner to the touch).
     */
    class DragObject {
        public int x;
        public int y;
        public int xOffset;
        public int yOffset;
        public boolean dragComplete;
        public DragView dragView;
        public ItemInfo dragInfo;
        public DragSource dragSource;
        /** True while a target animates the drag view itself; it then removes the view. */
        public boolean deferDragViewCleanupPostAnimation = true;
        public boolean accessibleDrag;
        /** Set while accessibility is on; targets announce where the item would go. */
        public StateAnnouncer stateAnnouncer;

        /** The centre of the drag view, written into recycle (or a new array) and returned. */
        public final float[] getVisualCenter(float[] recycle) {
            // Reusing recycle lets callers that ask on every move skip an allocation; a recycle
            // array must hold at least two floats.
            float[] res = recycle != null ? recycle : new float[2];
            // The left edge is x - xOffset, then half the width is added with integer division: x
            // 300, xOffset 40 and width 101 give 260 + 50 = 310.
            res[0] = x - xOffset + dragView.getDragRegionWidth() / 2;
            res[1] = y - yOffset + dragView.getDragRegionHeight() / 2;
            return res;
        }
    }

    /** Speaks a drag's progress through the accessibility service of a view. */
    class StateAnnouncer {
        private final View target;

        public StateAnnouncer(View target) {
            this.target = target;
        }

        public void announce(CharSequence message) {
            // The message goes out through the target view's own accessibility announcement.
            target.announceForAccessibility(message);
        }
    }
}
