/*
 * A drop target that takes only ShortcutInfo items dragged out of a Folder, and only once
 * setAttachedParent has given it a parent. On drop, it deletes the item from the stored workspace
 * through the launcher's model and then leaves the in-memory item with no container. The app
 * itself is not touched.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher3.folder.Folder;
import com.ixvonix.lib.ButtonDropTarget;
import com.ixvonix.lib.DragSource;
import com.ixvonix.lib.DropTarget;
import com.ixvonix.lib.ItemInfo;
import com.ixvonix.lib.ShortcutInfo;
import com.test.launcher.vn.R;

/**
 * Drop target in an open folder's header that takes the dropped icon out of the folder and the
 * stored workspace (the app stays installed).
 */
public class FolderDeleteDropTarget extends ButtonDropTarget {

    private View attachedParent;

    public FolderDeleteDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderDeleteDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setDrawable(R.drawable.ic_remove_launcher);
    }

    public void setAttachedParent(View parent) {
        attachedParent = parent;
    }

    @Override
    public boolean isDropEnabled() {
        // Drops stay off until a parent is attached, whatever the base class allows.
        return super.isDropEnabled() && attachedParent != null;
    }

    @Override
    protected boolean supportsDrop(DragSource dragSource, ItemInfo info) {
        return dragSource instanceof Folder && info instanceof ShortcutInfo;
    }

    /** The folder lets the icon go when the drop completes, its container no longer the folder. */
    @Override
    protected void completeDrop(DropTarget.DragObject dragObject) {
        launcher.getAppChooserListener().deleteItemFromDatabase(dragObject.dragInfo);
        // Cleared only after the model call, so that call still sees the item with the container
        // it was stored under.
        dragObject.dragInfo.container = ItemInfo.NO_ID;
    }
}
