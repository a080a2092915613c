/*
 * Only a holder for Focusable, which an icon implements to take a focus state, either animated or
 * at once.
 */
package com.ixvonix.lib;

/**
 * Icons that show whether they belong to the section a fast scroll rests on.
 */
public interface FastScrollFocus {

    interface Focusable {
        void setFastScrollFocusState(IconDrawable.State state, boolean animate);
    }
}
