/*
 * Tap detector preset to fire its tap listener after two taps.
 */
package com.ixvonix.lib;

import android.content.Context;

public class DoubleTapDetector extends TapGestureDetector {

    public DoubleTapDetector(Context context, GestureListener tapListener) {
        super(context, tapListener, 2);
    }
}
