/*
 * Inherits all binding and sizing from LockerCardView. The three constructors forward unchanged;
 * XML inflation calls the two-argument one.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Card of one theme in the theme grids; laid out like the locker card.
 */
public class ThemeCardView extends LockerCardView {

    public ThemeCardView(Context context) {
        super(context);
    }

    public ThemeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
