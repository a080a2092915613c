/*
 * A CellLayout with nothing added; it measures, places and takes items exactly like a workspace
 * page.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;

/** The row of favourite icons under the workspace pages; its icons are sized as hotseat icons. */
public class Hotseat extends CellLayout {

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
