/*
 * An AppCompatTextView with nothing added. Its three constructors pass straight through, so it
 * inflates from XML with or without a default style.
 */
package com.android.launcher3;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The launcher's text view, built as AppCompat's.
 */
public class KikaAppCompatTextView extends AppCompatTextView {

    public KikaAppCompatTextView(Context context) {
        super(context);
    }

    public KikaAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KikaAppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
