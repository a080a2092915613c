/*
 * Forwards every key event a view receives to KeyEventHandler and returns its handled result.
 */
package com.ixvonix.lib;

import android.view.KeyEvent;
import android.view.View;

public class ViewKeyListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        return KeyEventHandler.handleKeyEvent(view, keyCode, keyEvent);
    }
}
