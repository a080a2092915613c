/*
 * Creates new LinearLayout.LayoutParams, one filling the parent both ways and one filling the
 * width with wrap-content height; each call returns a fresh object.
 */
package com.ixvonix.lib;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutParamsFactory {
    public static LinearLayout.LayoutParams createMatchParentParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
    
    public static LinearLayout.LayoutParams createMatchWrapParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
