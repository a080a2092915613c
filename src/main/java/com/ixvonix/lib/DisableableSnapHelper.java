/*
 * Snap helper whose centering can be switched off: while snapDisabled is true it reports a zero
 * distance to the snap target, so the snap scroll moves nothing; otherwise LinearSnapHelper
 * behaviour applies.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DisableableSnapHelper extends LinearSnapHelper {
    public boolean snapDisabled = false;

    @Override
    public int[] calculateDistanceToFinalSnap(
            @NonNull RecyclerView.LayoutManager layoutManager,
            @NonNull View targetView) {

        return snapDisabled
                ? new int[]{0, 0}
                : super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }
}
