/*
 * Lists three bubble color theme attributes. The ATTR_INDEX constants are positions in ATTRS, so
 * the two must stay in the same order.
 */
package com.ixvonix.lib;

import com.test.launcher.vn.R;

public final class ThemeAttrs {
    private ThemeAttrs() {
    }

    public static final int[] ATTRS = {
            R.attr.bubbleFillColor,
            R.attr.bubbleGlowColor,
            R.attr.bubbleTextColor
    };

    static final int ATTR_INDEX_0 = 0;
    static final int ATTR_INDEX_1 = 1;
    static final int ATTR_INDEX_2 = 2;
}
