/*
 * Abstract FrameLayout base for CleanerView implementations that adds no behavior: each
 * constructor only forwards to the matching FrameLayout constructor, and subclasses supply every
 * CleanerView method.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base class for CleanerView implementations.
 *
 */
public abstract class BaseCleanerView extends FrameLayout implements CleanerView
{
    public BaseCleanerView(Context context)
    {
        super(context);
    }

    public BaseCleanerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BaseCleanerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
