/*
 * Binds one suggestion and stores the callback and id that its clicks report.
 */
package com.ixvonix.lib;

/**
 * A view that shows one suggestion and reports its clicks with the row's id.
 */
public interface SuggestionView {
    /**
     * The typed query comes with the item, so the view can mark the text against it.
     */
    void bind(SuggestionItem item, String query);

    /**
     * The id given here is the one passed back to the callback on a click.
     */
    void setCallback(SuggestionClickListener<?> callback, long id);
}
