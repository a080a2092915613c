/*
 * A ScrollView that, on each scroll change, records whether its first child's bottom edge meets
 * the viewport's bottom, then passes the offsets to an optional listener. isAtBottom returns that
 * stored state, so it stays false until the first scroll, while isAtTop reads the scroll offset
 * directly.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ScrollDetectScrollView extends ScrollView {
    private OnScrollChangeListener scrollChangeListener;
    private boolean atBottom = false;

    public ScrollDetectScrollView(Context context) {
        this(context, null);
    }

    public ScrollDetectScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollDetectScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollChangeListener(OnScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View view = getChildAt(0);
        // Exact match only, e.g. child bottom 1500, height 600 and scrollY 900 give true. A child
        // at index 0 is expected.
        atBottom = view.getBottom() == getHeight() + getScrollY();
        if (null != scrollChangeListener) {
            // Called after atBottom is updated, so the listener can call isAtBottom.
            scrollChangeListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public boolean isAtBottom() {
        return atBottom;
    }

    public boolean isAtTop() {
        return getScrollY() == 0;
    }

    public interface OnScrollChangeListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }
}
