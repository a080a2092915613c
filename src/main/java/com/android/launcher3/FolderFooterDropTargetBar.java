/*
 * The footer bar of an open folder, holding the one DesktopDropTarget from its inflated layout.
 * onFinishInflate must run before attachToDragController: it finds the target, and
 * attachToDragController then registers the bar and the target with the drag controller and hands
 * the target the launcher. setFolder binds the target to the folder. showBar and hideBar fade the
 * bar's own view, while setBarVisible goes to the desktop target.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;

import com.android.launcher3.folder.Folder;
import com.ixvonix.lib.DragController;
import com.ixvonix.lib.DragTargetLayout;
import com.ixvonix.lib.ViewVisibility;
import com.test.launcher.vn.R;

/**
 * Footer bar of an open folder holding the desktop drop target.
 */
public class FolderFooterDropTargetBar extends DragTargetLayout {

    private DesktopDropTarget desktopDropTarget;

    public FolderFooterDropTargetBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderFooterDropTargetBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once here. The methods below assume it was found.
        desktopDropTarget = (DesktopDropTarget) dragTargetBar.findViewById(R.id.desktop_target_text);
        desktopDropTarget.setDropTargetBar(this);
    }

    @Override
    public void attachToDragController(Launcher launcher, DragController dragController) {
        dragController.addDragEventListener(this);
        dragController.addDragEventListener(desktopDropTarget);
        dragController.addDropTarget(desktopDropTarget);
        desktopDropTarget.setLauncher(launcher);
    }

    public void setFolder(Folder folder) {
        desktopDropTarget.setAttachedParent(folder);
    }

    /** As the header's: the desktop target shows while the footer is hidden for a drag. */
    @Override
    public void showBar() {
        // No animation: alpha drops to 0 at once, and then visibility is updated to suit
        // accessibility.
        setupAnimation(0);
        dragTargetBar.setAlpha(0f);
        ViewVisibility.updateVisibility(dragTargetBar, accessibilityEnabled);
    }

    @Override
    public void hideBar() {
        setupAnimation(175);
        animateAlpha(dragTargetBar, 1f, DEFAULT_INTERPOLATOR);
        animatorSet.start();
    }

    @Override
    public void setBarVisible(boolean visible) {
        desktopDropTarget.setBarVisible(visible);
    }
}
