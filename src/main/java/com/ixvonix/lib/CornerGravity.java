/*
 * Gives four screen corners as Android gravity flags, each joining a vertical edge with START or
 * END, so a view can be pinned to a corner through getGravity().
 */
package com.ixvonix.lib;

import android.view.Gravity;

/**
 * 角落定位方式
 *
 */
public class CornerGravity {
    public enum Corner {
        TOP_LEFT(Gravity.TOP | Gravity.START),
        TOP_RIGHT(Gravity.TOP | Gravity.END),
        BOTTOM_LEFT(Gravity.BOTTOM | Gravity.START),
        BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.END);

        private final int gravity;
        Corner(int gravity) {
            this.gravity = gravity;
        }

        public int getGravity() {
            return gravity;
        }
    }
}
