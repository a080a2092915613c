/*
 * A base for the buttons in a drop target bar during a drag. onDragStart asks supportsDrop whether
 * the button shows and accepts drops for this drag. Enter and exit switch the label between its
 * own colour and the hover tint, and onDrop hands the item to the subclass's completeDrop.
 * setLauncher must be called before a drag, since the drop region is measured in the launcher's
 * drag layer.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.test.launcher.vn.R;

/**
 * A labelled drop target in a drop target bar. It shows only for drags it supports, takes the
 * hover colour while the drag is over it, and does its action when the item is dropped on it.
 */
public abstract class ButtonDropTarget extends TextView implements DropTarget,
        DragController.DragEventListener {

    protected Launcher launcher;
    protected int textColor;
    protected int hoverColor;
    /** The bar this target stands in. */
    protected DragController.DragEventListener dropTargetBar;
    /** Whether the drag under way is one this target supports. */
    private boolean active;

    public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The label colour from the layout is saved so that onDragExit and onDragStart can restore
        // it after the hover tint.
        textColor = getCurrentTextColor();
        hoverColor = getResources().getColor(R.color.drop_target_hover_tint);
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    public void setDropTargetBar(DragController.DragEventListener dropTargetBar) {
        this.dropTargetBar = dropTargetBar;
    }

    /** Shows the drawable above the label. */
    protected void setDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public void setBarVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** Lets accessibility services reach the target while a drag is under way. */
    public void enableAccessibleDrag(boolean enable) {
        setFocusable(enable);
    }

    /** Whether items of this kind from this source can be dropped here. */
    protected abstract boolean supportsDrop(DragSource dragSource, ItemInfo info);

    /** The target's action on the dropped item. */
    protected abstract void completeDrop(DropTarget.DragObject dragObject);

    @Override
    public void onDragStart(DragSource dragSource, ItemInfo dragInfo, DragOptions options) {
        active = supportsDrop(dragSource, dragInfo);
        // Clears any hover tint left over from an earlier drag.
        setTextColor(textColor);
        setBarVisible(active);
    }

    @Override
    public void onDragEnd() {
        // The button stays visible; only isDropEnabled turns false until the next drag starts.
        active = false;
    }

    @Override
    public boolean isDropEnabled() {
        return active;
    }

    @Override
    public boolean acceptDrop(DropTarget.DragObject dragObject) {
        // Checked again for the object actually dropped, independent of active.
        return supportsDrop(dragObject.dragSource, dragObject.dragInfo);
    }

    @Override
    public void onDragEnter(DropTarget.DragObject dragObject) {
        setTextColor(hoverColor);
    }

    @Override
    public void onDragOver(DropTarget.DragObject dragObject) {
    }

    @Override
    public void onDragExit(DropTarget.DragObject dragObject) {
        setTextColor(textColor);
    }

    @Override
    public void onDrop(DropTarget.DragObject dragObject) {
        // The drag view is cleaned up straight away rather than kept for an animation after the
        // drop.
        dragObject.deferDragViewCleanupPostAnimation = false;
        completeDrop(dragObject);
    }

    @Override
    public void prepareDrop() {
    }

    @Override
    public void getDropRegionInDragLayer(Rect outRect) {
        // Needs setLauncher first; with none set, this throws NullPointerException.
        launcher.getDragLayer().getDescendantRectRelativeToSelf(this, outRect);
    }

    @Override
    public void onFling(DropTarget.DragObject dragObject, PointF velocity) {
    }
}
