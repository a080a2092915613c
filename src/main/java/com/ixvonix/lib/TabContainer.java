/*
 * A TabLayout with two checks that a HideBehavior can use before moving it.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

/**
 * A bar of tabs that a HideBehavior may slide out of the screen and back.
 */
public class TabContainer extends TabLayout {

    public TabContainer(Context context) {
        super(context);
    }

    public TabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** False once the bar is gone from its screen. */
    public boolean canShow() {
        // Only GONE counts as gone, so an INVISIBLE bar still answers true.
        return getVisibility() != GONE;
    }

    /** True once the bar has been laid out, so its height is known. */
    public boolean isOnScreen() {
        // False before the first layout, when the bar's height is not yet known.
        return ViewCompat.isLaidOut(this);
    }
}
