/*
 * An UninstallDropTarget that takes drops only while setAttachedParent has given it a parent view
 * and the base class allows them.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The uninstall target of an open folder's header: takes drops while bound to a folder.
 */
public class FolderUninstallDropTarget extends UninstallDropTarget {

    private View attachedParent;

    public FolderUninstallDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderUninstallDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAttachedParent(View parent) {
        attachedParent = parent;
    }

    @Override
    public boolean isDropEnabled() {
        // Passing null to setAttachedParent turns drops off again.
        return super.isDropEnabled() && attachedParent != null;
    }
}
