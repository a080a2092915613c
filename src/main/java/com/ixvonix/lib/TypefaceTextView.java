/*
 * TextView whose constructors each call applyTypeface after super. The typeface returned by
 * TypefaceLoader therefore replaces any typeface that XML attributes set during construction.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that applies a custom typeface.
 *
 */
public class TypefaceTextView extends TextView
{
    public TypefaceTextView(Context context)
    {
        super(context);
        applyTypeface();
    }

    public TypefaceTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyTypeface();
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyTypeface();
    }

    private void applyTypeface()
    {
        setTypeface(TypefaceLoader.getHelveticaThin(getContext()));
    }
}
