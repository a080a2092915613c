/*
 * Connects ContextClickDetector callbacks to a view: a secondary-button press performs a long
 * click only if the view is long-clickable, and the release is never consumed.
 */
package com.ixvonix.lib;

import android.view.MotionEvent;
import android.view.View;

public class ViewLongClickHandler implements ContextClickDetector.Callback2{

    private View view;
    public ViewLongClickHandler(View v){
        this.view = v;
    }

    @Override
    public boolean onSecondaryDown(MotionEvent ev) {
        return view.isLongClickable() && view.performLongClick();
    }

    @Override
    public boolean onSecondaryUp(MotionEvent ev) {
        return false;
    }
}
