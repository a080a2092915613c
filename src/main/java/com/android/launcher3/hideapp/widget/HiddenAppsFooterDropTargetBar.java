/*
 * A footer bar that holds a DesktopDropTarget and fades in while items are dragged out of the
 * hidden apps grid. attachToDragController registers the bar and the target with the drag
 * controller, bindContainer points the target at the container, showBar fades in over 175 ms, and
 * hideBar hides at once.
 */
package com.android.launcher3.hideapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.launcher3.DesktopDropTarget;
import com.android.launcher3.Launcher;
import com.ixvonix.lib.DragController;
import com.ixvonix.lib.DragTargetLayout;
import com.ixvonix.lib.ViewVisibility;
import com.test.launcher.vn.R;

public class HiddenAppsFooterDropTargetBar extends DragTargetLayout {

    private DesktopDropTarget desktopDropTarget;

    public HiddenAppsFooterDropTargetBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiddenAppsFooterDropTargetBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Resolved after inflation; attachToDragController and bindContainer both rely on it, so
        // they must run afterwards.
        this.desktopDropTarget = ((DesktopDropTarget) this.dragTargetBar.findViewById(R.id.desktop_target_text));
        this.desktopDropTarget.setDropTargetBar(this);
    }

    @Override
    public void attachToDragController(Launcher launcher, DragController dragController) {
        dragController.addDragEventListener((DragController.DragEventListener) this);
        dragController.addDragEventListener((DragController.DragEventListener) this.desktopDropTarget);
        dragController.addDropTarget(this.desktopDropTarget);
        this.desktopDropTarget.setLauncher(launcher);
    }

    public void bindContainer(HiddenAppsContainer container) {
        this.desktopDropTarget.setAttachedParent(container);
    }

    @Override
    public void showBar() {
        animateTo(1.0F, 175);
    }

    @Override
    public void hideBar() {
        animateTo(0.0F, 0);
    }

    /**
     * A positive duration animates the alpha; zero sets it directly and updates visibility at
     * once.
     */
    private void animateTo(float alpha, int duration) {
        setupAnimation(duration);

        if (duration > 0) {
            animateAlpha(dragTargetBar, alpha, DEFAULT_INTERPOLATOR);
            animatorSet.start();
        } else {
            dragTargetBar.setAlpha(alpha);
            ViewVisibility.updateVisibility(dragTargetBar, accessibilityEnabled);
        }
    }

    @Override
    public void setBarVisible(boolean enable) {
        desktopDropTarget.setBarVisible(enable);
    }
}
