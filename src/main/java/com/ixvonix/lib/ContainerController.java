/*
 * Finds the popup by id on the drag layer and removes it, either at once or after a 150 ms fade.
 */
package com.ixvonix.lib;

import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.Launcher;
import com.test.launcher.vn.R;

/**
 * Closes the floating container open over the launcher: the icon's long-press popup, which the
 * Launcher puts on its drag layer under the id icon_popup.
 */
public final class ContainerController {

    private ContainerController() {
    }

    public static void close(Launcher launcher, boolean animate) {
        final ViewGroup dragLayer = launcher.getDragLayer();
        final View popup = dragLayer.findViewById(R.id.icon_popup);
        // If no popup is open, there is nothing to close.
        if (popup == null) {
            return;
        }
        if (animate) {
            // The id is cleared first, so a second close during the fade, or a new popup's lookup,
            // does not find this fading view and remove it twice.
            popup.setId(View.NO_ID);
            popup.animate().alpha(0f).setDuration(150).withEndAction(new Runnable() {
                @Override
                public void run() {
                    dragLayer.removeView(popup);
                }
            });
        } else {
            dragLayer.removeView(popup);
        }
    }
}
