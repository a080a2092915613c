/*
 * Tab layout that reads two extra style settings from the ThemeTabLayout attributes and exposes
 * them through getters: whether tabs stretch, and a left-aligned tab count.
 */
package com.android.launcher3.themes.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import com.test.launcher.vn.R;

public class ThemeTabLayout extends TabLayout {
    private boolean stretchTabs = false;
    private int tabAlignLeftMaxCount = 1;

    public ThemeTabLayout(Context context) {
        this(context, null);
    }

    public ThemeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeTabLayout(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.ThemeTabLayout,
                defStyleAttr,
                R.style.ThemeTabLayoutDefault
        );
        // Indexes 0 and 1 follow the order of the attributes in the ThemeTabLayout styleable. The
        // defaults false and 1 apply when neither the XML nor ThemeTabLayoutDefault sets a value.
        stretchTabs = a.getBoolean(0, false);
        tabAlignLeftMaxCount = a.getInt(1, 1);
        a.recycle();
    }

    public boolean isStretchTabs() {
        return stretchTabs;
    }

    public int getTabAlignLeftMaxCount() {
        return tabAlignLeftMaxCount;
    }
}
