/*
 * Wraps one info drop-target button in a bar that fades in and out during drags. After inflation
 * it finds the button and links it back to the bar. On attach it registers the bar and the button
 * with the drag controller. Show and hide both fade the bar's alpha with a duration of 175.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvonix.lib.ButtonDropTarget;
import com.ixvonix.lib.DragController;
import com.ixvonix.lib.DragTargetLayout;
import com.ixvonix.lib.DropTarget;
import com.ixvonix.lib.ViewVisibility;
import com.test.launcher.vn.R;

public class AppInfoDropTargetBar extends DragTargetLayout {

    private ButtonDropTarget infoTarget;

    public AppInfoDropTargetBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppInfoDropTargetBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The button is looked up inside dragTargetBar. Inflation must finish before
        // attachToDragController or setBarVisible run, because both use this field.
        infoTarget = (ButtonDropTarget) dragTargetBar.findViewById(R.id.info_target_text);
        infoTarget.setDropTargetBar(this);
    }

    @Override
    public void attachToDragController(Launcher launcher, DragController dragController) {
        dragController.addDragEventListener((DragController.DragEventListener) this);
        // The button gets drag events as a listener and also receives drops as a target, while the
        // bar itself only listens.
        dragController.addDragEventListener((DragController.DragEventListener) infoTarget);
        dragController.addDropTarget((DropTarget) infoTarget);
        infoTarget.setLauncher(launcher);
    }

    @Override
    public void showBar() {
        animateToAlpha(1f, 175);
    }

    @Override
    public void hideBar() {
        animateToAlpha(0f, 175);
    }

    /**
     * Animates to the given alpha.
     */
    private void animateToAlpha(float alpha, int duration) {
        setupAnimation(duration);

        // A duration of zero or less skips the animator: alpha is set at once and visibility is
        // updated using the accessibility flag.
        if (duration > 0) {
            animateAlpha(dragTargetBar, alpha, DEFAULT_INTERPOLATOR);
            animatorSet.start();
        } else {
            dragTargetBar.setAlpha(alpha);
            ViewVisibility.updateVisibility(dragTargetBar, accessibilityEnabled);
        }
    }

    @Override
    public void setBarVisible(boolean flag) {
        infoTarget.setBarVisible(flag);
    }
}
