package com.ixvonix.lib;

import android.view.KeyEvent;
import android.view.View;

/**
 * {@link View.OnKeyListener} which delegates the key events to
 * {@link KeyEventHandler}
 */
public class DelegatingKeyListener implements View.OnKeyListener {
    /**
     * The handler's result decides whether the event is consumed.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return KeyEventHandler.handleKeyEvent(v, keyCode, event);
    }
}
