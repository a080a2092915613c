/*
 * Lets an adapter hear row clicks by the row's id.
 */
package com.ixvonix.lib;

/**
 * A suggestions adapter (A) that is told which row was clicked or long-clicked.
 */
public interface SuggestionClickListener<A> {
    A getAdapter();

    void onSuggestionClicked(long id);

    void onSuggestionLongClicked(long id);
}
