/*
 * Lets a full-screen panel move the background set in its layout onto one of its own child views.
 * onFinishInflate runs once the children exist and saves the background as revealDrawable. It
 * clears the panel's own background when the subclass reports that it placed the drawable
 * elsewhere, so it is not drawn twice.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A full-screen panel over the workspace. Its background drawable (the reveal drawable) is handed
 * to the subclass, which puts it on a view of its own; when it does not, the panel keeps it.
 */
public abstract class BaseContainerView extends FrameLayout {

    protected Drawable revealDrawable;

    public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        revealDrawable = getBackground();
        if (onRealDrawableSet()) {
            setBackground(null);
        }
    }

    /** Puts revealDrawable where the panel shows it; false leaves it as the panel's background. */
    protected abstract boolean onRealDrawableSet();
}
