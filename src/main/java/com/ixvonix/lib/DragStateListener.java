/*
 * Holds only Callback, through which a dropped item's view gets its layout params filled from its
 * info and a second params object, lastLp.
 */
package com.ixvonix.lib;

import android.view.View;

/**
 * Follows a drag's state.
 */
public class DragStateListener {

    /** Fills the layout params a dragged item's view gets where it is put down. */
    public interface Callback {
        void fillInLayoutParams(View child, ItemInfo info, CellLayout.CellLayoutParams lp,
                CellLayout.CellLayoutParams lastLp);
    }
}
