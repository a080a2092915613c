package com.ixvonix.lib;

import android.content.Context;

/**
 * CleanerView Factory used to hide implementation of this view inside of this library
 *
 */
public class CleanerViewFactory
{
    private CleanerViewFactory()
    {
        // static factory
    }

    /**
     * Callers see only the interface, so CleanerViewImpl can change without affecting them. Each
     * call creates a new view.
     */
    public static CleanerView createView(Context context)
    {
        return new CleanerViewImpl(context);
    }
}
