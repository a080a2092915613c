/*
 * Keeps the latest window insets and pushes them to every child that implements InsetsAware. It
 * does this both when the insets change and when a child is added, so children added later start
 * with current values. Its own LayoutParams type is produced for inflated, default and converted
 * params, and the default fills the frame.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame that hands the window's insets to its InsetsAware children.
 */
public class InsetsLayout extends FrameLayout {
    private final Rect insets = new Rect();

    public InsetsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInsets(Rect insets) {
        // The insets are copied into the frame's own Rect. Children are handed that same Rect,
        // which the next call overwrites.
        this.insets.set(insets);
        for (int i = 0; i < getChildCount(); i++) {
            notifyChild(getChildAt(i));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        notifyChild(child);
    }

    private void notifyChild(View child) {
        // Children that don't implement InsetsAware are left alone.
        if (child instanceof InsetsAware) {
            ((InsetsAware) child).setInsets(insets);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
