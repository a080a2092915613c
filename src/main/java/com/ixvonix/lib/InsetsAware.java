/*
 * Contract for objects that accept inset values as a Rect.
 */
package com.ixvonix.lib;

import android.graphics.Rect;

public interface InsetsAware {
    void setInsets(Rect insets);
}
