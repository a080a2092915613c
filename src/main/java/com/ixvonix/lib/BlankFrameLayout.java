/*
 * A FrameLayout adding no behaviour, with only the Context constructor, so it is built from code
 * rather than inflated from XML.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

public class BlankFrameLayout extends FrameLayout {

    public BlankFrameLayout(@NonNull Context context) {
        super(context);
    }
}
