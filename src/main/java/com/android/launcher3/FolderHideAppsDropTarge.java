/*
 * A HideAppDropTarget that takes drops only while setAttachedParent has given it a parent view, on
 * top of the base class's own check.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixvonix.lib.HideAppDropTarget;

/**
 * The hide target of an open folder's header: takes drops while bound to a folder.
 */
public class FolderHideAppsDropTarge extends HideAppDropTarget {

    private View attachedParent;

    public FolderHideAppsDropTarge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderHideAppsDropTarge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAttachedParent(View parent) {
        attachedParent = parent;
    }

    @Override
    public boolean isDropEnabled() {
        // A null parent turns drops off, whatever the base class allows.
        return super.isDropEnabled() && attachedParent != null;
    }
}
