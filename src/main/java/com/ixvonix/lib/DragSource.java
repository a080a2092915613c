/*
 * Lets the drag controller ask where a drag began what it allows and tell it how the drop or fling
 * ended; only supportsAppInfo, supportsDelete and onDropCompleted must be written, while fling
 * defaults to off and the icon scale to 1.
 */
package com.ixvonix.lib;

import android.view.View;

/**
 * Where a drag starts: it is told how the drop ended.
 */
public interface DragSource {

    default boolean supportsFling() {
        return false;
    }

    /** Whether the app-info target may take items dragged from here. */
    boolean supportsAppInfo();

    boolean supportsDelete();

    default float getIntrinsicIconScaleFactor() {
        return 1f;
    }

    default void onFlingCompleted() {
    }

    /**
     * @param target the view the item was dropped on, or null
     * @param success whether a target took the drop
     */
    void onDropCompleted(View target, DropTarget.DragObject dragObject, boolean isFlingToDelete,
            boolean success);
}
