/*
 * Turns an arrow key on a view into a focus move to the neighbour that the view's focus search
 * finds in that direction.
 */
package com.ixvonix.lib;

import android.view.KeyEvent;
import android.view.View;

/**
 * Moves the focus from a view to its neighbour with the arrow keys (D-pad or keyboard).
 */
public class KeyEventHandler {

    /**
     * True when the key is an arrow key, which is then consumed: the press moves the focus, the
     * release does nothing more.
     */
    public static boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {
        // Any other key returns false below before any focus work, so the caller's own handling
        // still sees it; DPAD_LEFT, for example, maps to FOCUS_LEFT.
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            default:
                return false;
        }
        // Only the press moves focus, or the release would move it a second step. At an edge
        // focusSearch returns null and focus stays where it is, though the key is still consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View next = v.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        return true;
    }
}
