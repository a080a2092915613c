/*
 * Base layout for a bar of drop targets that fades in and out around drags. As a drag listener, it
 * hides the bar when a drag starts from anything other than a folder or the hidden-apps container.
 * It shows the bar again when the drag ends, unless markSuppressHide was called. Subclasses build
 * fades with setupAnimation and then animateAlpha; the resulting set is not started in this class.
 */
package com.ixvonix.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.android.launcher3.Launcher;
import com.android.launcher3.folder.Folder;
import com.android.launcher3.hideapp.widget.HiddenAppsContainer;
import com.test.launcher.vn.R;

public abstract class DragTargetLayout extends FrameLayout implements DragController.DragEventListener {

    protected static final TimeInterpolator DEFAULT_INTERPOLATOR = new AccelerateInterpolator();
    protected static final int ANIMATION_DURATION_MS = 175;

    protected AnimatorSet animatorSet;
    protected boolean accessibilityEnabled = false;
    protected View dragTargetBar;
    protected boolean suppressHide;

    public DragTargetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragTargetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain a drag_target_bar child, and that child starts fully
        // transparent.
        dragTargetBar = findViewById(R.id.drag_target_bar);
        dragTargetBar.setAlpha(0f);
    }

    public abstract void attachToDragController(Launcher launcher, DragController dragController);

    /**
     * Adds an animator to animatorSet only when the alpha would change. setupAnimation must
     * therefore have run with a positive duration first, or animatorSet is null.
     */
    protected void animateAlpha(View view, float alpha, TimeInterpolator interpolator) {
        if (Float.compare(view.getAlpha(), alpha) != 0) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, alpha);
            anim.setInterpolator(interpolator);
            anim.addListener(new DragTargetAnimatorListener(view));
            animatorSet.play(anim);
        }
    }

    public abstract void setBarVisible(boolean visible);

    /**
     * Cancels any running set, and a duration of zero or less leaves animatorSet null. It also
     * records whether accessibility is enabled, which the end-of-animation visibility update uses.
     */
    protected void setupAnimation(int duration) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean isTouchExploring = accessibilityManager.isEnabled();
        accessibilityEnabled = isTouchExploring;
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (duration > 0) {
            animatorSet = new AnimatorSet();
            animatorSet.setDuration((long) duration);
        }
    }

    class DragTargetAnimatorListener extends AnimatorListenerAdapter {
        private final View targetView;

        DragTargetAnimatorListener(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // The view is made visible before fading, so a fade-in from zero alpha can be seen.
            targetView.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // ViewVisibility decides the final visibility, given the accessibility flag.
            ViewVisibility.updateVisibility(targetView, accessibilityEnabled);
        }
    }

    @Override
    public void onDragStart(DragSource dropTarget, ItemInfo item, DragOptions options) {
        if (!(dropTarget instanceof Folder) && !(dropTarget instanceof HiddenAppsContainer)) {
            hideBar();
        }
    }

    public abstract void hideBar();

    protected void markSuppressHide() {
        suppressHide = true;
    }

    /**
     * suppressHide skips exactly one showBar and is then reset.
     */
    @Override
    public void onDragEnd() {
        if (!suppressHide) {
            showBar();
        } else {
            suppressHide = false;
        }
    }

    public abstract void showBar();
}
