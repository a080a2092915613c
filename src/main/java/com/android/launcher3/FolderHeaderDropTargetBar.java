/*
 * Manages the strip of four drop targets shown in an open folder's header while an item is
 * dragged. onFinishInflate looks up the four target views and links each back to this bar.
 * attachToDragController then registers the bar and the targets with a DragController and hands
 * them the launcher, and setFolder gives each target the folder as its parent view. The current
 * HeaderDropTargetState lives in mState, and animateToState moves the inherited dragTargetBar's
 * alpha to that state's value, either at once or through the inherited animatorSet. setBarVisible
 * and enableAccessibleDrag pass the same call on to every target.
 */
package com.android.launcher3;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import kotlin.jvm.internal.Intrinsics;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;

import com.android.launcher3.folder.Folder;
import com.ixvonix.lib.DragTargetLayout;
import com.ixvonix.lib.DragController;
import com.ixvonix.lib.DropTarget;
import com.ixvonix.lib.ViewVisibility;
import com.test.launcher.vn.R;

import java.util.HashMap;

/**
 * The drop target bar shown in the header of an open folder.
 */
public final class FolderHeaderDropTargetBar extends DragTargetLayout {

    /**
     * Starts as INVISIBLE, so a showBar call before any hideBar finds the state unchanged and does
     * nothing.
     */
    @ViewDebug.ExportedProperty(category = "launcher")
    private HeaderDropTargetState mState = HeaderDropTargetState.INVISIBLE;

    /**
     * The four target fields stay null until onFinishInflate assigns them. setFolder,
     * attachToDragController, setBarVisible and enableAccessibleDrag dereference them directly, so
     * none of these may run before inflation finishes.
     */
    @NonNull
    public DesktopDropTarget mDesktopDropTarget;

    @NonNull
    public FolderDeleteDropTarget mDeleteDropTarget;

    @NonNull
    public FolderUninstallDropTarget mUninstallDropTarget;

    @NonNull
    public FolderHideAppsDropTarge mHideAppsDropTarget;

    public FolderHeaderDropTargetBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderHeaderDropTargetBar(@NonNull Context context, @Nullable AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
    }

    @NonNull
    public final DesktopDropTarget getMDesktopDropTarget() {
        DesktopDropTarget desktopDropTarget = this.mDesktopDropTarget;
        // Reading the field into a local lets the null check and the return see the same value.
        // Before onFinishInflate it is null, and Kotlin's Intrinsics throws
        // UninitializedPropertyAccessException naming the field.
        if (desktopDropTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDesktopDropTarget");
        }
        return desktopDropTarget;
    }

    public final void setMDesktopDropTarget(@NonNull DesktopDropTarget desktopDropTarget) {
        // A null argument is rejected by Kotlin's Intrinsics check, which reports the parameter as
        // "<set-?>".
        Intrinsics.checkParameterIsNotNull(desktopDropTarget, "<set-?>");
        this.mDesktopDropTarget = desktopDropTarget;
    }

    @NonNull
    public final FolderDeleteDropTarget getMDeleteDropTarget() {
        FolderDeleteDropTarget folderDeleteDropTarget = this.mDeleteDropTarget;
        if (folderDeleteDropTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDeleteDropTarget");
        }
        return folderDeleteDropTarget;
    }

    public final void setMDeleteDropTarget(@NonNull FolderDeleteDropTarget folderDeleteDropTarget) {
        Intrinsics.checkParameterIsNotNull(folderDeleteDropTarget, "<set-?>");
        this.mDeleteDropTarget = folderDeleteDropTarget;
    }

    @NonNull
    public final FolderUninstallDropTarget getMUninstallDropTarget() {
        FolderUninstallDropTarget folderUninstallDropTarget = this.mUninstallDropTarget;
        if (folderUninstallDropTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUninstallDropTarget");
        }
        return folderUninstallDropTarget;
    }

    public final void setMUninstallDropTarget(
            @NonNull FolderUninstallDropTarget folderUninstallDropTarget) {
        Intrinsics.checkParameterIsNotNull(folderUninstallDropTarget, "<set-?>");
        this.mUninstallDropTarget = folderUninstallDropTarget;
    }

    @NonNull
    public final FolderHideAppsDropTarge getMHideAppsDropTarget() {
        FolderHideAppsDropTarge folderHideAppsDropTarge = this.mHideAppsDropTarget;
        if (folderHideAppsDropTarge == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHideAppsDropTarget");
        }
        return folderHideAppsDropTarge;
    }

    public final void setMHideAppsDropTarget(@NonNull FolderHideAppsDropTarge folderHideAppsDropTarge) {
        Intrinsics.checkParameterIsNotNull(folderHideAppsDropTarge, "<set-?>");
        this.mHideAppsDropTarget = folderHideAppsDropTarge;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Get the individual components
        View desktopTargetText = findViewById(R.id.desktop_target_text);
        // Each lookup is checked for null before the cast, so a layout missing one of these IDs
        // fails here during inflation, while a view of the wrong class fails at the cast.
        Intrinsics.checkExpressionValueIsNotNull(desktopTargetText, "findViewById(R.id.desktop_target_text)");
        mDesktopDropTarget = (DesktopDropTarget) desktopTargetText;
        View deleteTargetText = findViewById(R.id.delete_target_texta);
        Intrinsics.checkExpressionValueIsNotNull(deleteTargetText, "findViewById(R.id.delete_target_texta)");
        mDeleteDropTarget = (FolderDeleteDropTarget) deleteTargetText;
        View uninstallTargetText = findViewById(R.id.uninstall_target_texta);
        Intrinsics.checkExpressionValueIsNotNull(uninstallTargetText, "findViewById(R.id.uninstall_target_texta)");
        mUninstallDropTarget = (FolderUninstallDropTarget) uninstallTargetText;
        View hideAppsTargetText = findViewById(R.id.hide_apps_target_text);
        Intrinsics.checkExpressionValueIsNotNull(hideAppsTargetText, "findViewById(R.id.hide_apps_target_text)");
        mHideAppsDropTarget = (FolderHideAppsDropTarge) hideAppsTargetText;

        // The back references are set only after all four fields are assigned, since each call
        // goes through a field that was null until just above.
        mDesktopDropTarget.setDropTargetBar(this);
        mDeleteDropTarget.setDropTargetBar(this);
        mUninstallDropTarget.setDropTargetBar(this);
        mHideAppsDropTarget.setDropTargetBar(this);
    }

    @Override
    public void attachToDragController(@Nullable Launcher launcher, @Nullable DragController controller) {
        // With no controller, nothing is registered and the targets never receive the launcher,
        // even when one was passed.
        if (controller == null) return;
        controller.addDragEventListener((DragController.DragEventListener) this);
        // Besides being added as an ordinary drop target below, the delete target is also handed
        // to the controller through its own setter.
        controller.setDeleteDropTarget((DropTarget) mDeleteDropTarget);

        controller.addDragEventListener((DragController.DragEventListener) mDesktopDropTarget);
        controller.addDragEventListener((DragController.DragEventListener) mDeleteDropTarget);
        controller.addDragEventListener((DragController.DragEventListener) mUninstallDropTarget);
        controller.addDragEventListener((DragController.DragEventListener) mHideAppsDropTarget);

        controller.addDropTarget((DropTarget) mDesktopDropTarget);
        controller.addDropTarget((DropTarget) mDeleteDropTarget);
        controller.addDropTarget((DropTarget) mUninstallDropTarget);
        controller.addDropTarget((DropTarget) mHideAppsDropTarget);

        // The launcher is passed on unchecked, so a null launcher reaches every target.
        mDesktopDropTarget.setLauncher(launcher);
        mDeleteDropTarget.setLauncher(launcher);
        mUninstallDropTarget.setLauncher(launcher);
        mHideAppsDropTarget.setLauncher(launcher);
    }

    public final void setFolder(@Nullable Folder folder) {
        // A null folder is passed through as a null parent for all four targets.
        mDesktopDropTarget.setAttachedParent((View) folder);
        mDeleteDropTarget.setAttachedParent((View) folder);
        mUninstallDropTarget.setAttachedParent((View) folder);
        mHideAppsDropTarget.setAttachedParent((View) folder);
    }

    /**
     * The pager hides the header for a drag out of the folder: the drop targets fade in over
     * 175 ms. When the drag ends the header shows again (the pager, DragTargetLayout) and they go
     * at once.
     */
    @Override
    public void showBar() {
        // Zero duration takes the immediate branch of animateToState: from DROP_TARGET, alpha is
        // set straight to 0f and no animator is started.
        animateToState(HeaderDropTargetState.INVISIBLE, 0);
    }

    @Override
    public void hideBar() {
        // From INVISIBLE this stores DROP_TARGET and moves alpha toward 1f through the started
        // animatorSet. If the state is already DROP_TARGET, nothing happens.
        animateToState(HeaderDropTargetState.DROP_TARGET, 175);
    }

    @Override
    public void setBarVisible(boolean visible) {
        // Forwards only to the four targets; this bar's own alpha and mState are left unchanged.
        mDesktopDropTarget.setBarVisible(visible);
        mDeleteDropTarget.setBarVisible(visible);
        mUninstallDropTarget.setBarVisible(visible);
        mHideAppsDropTarget.setBarVisible(visible);
    }

    public void enableAccessibleDrag(boolean enable) {
        mDesktopDropTarget.enableAccessibleDrag(enable);
        mDeleteDropTarget.enableAccessibleDrag(enable);
        mUninstallDropTarget.enableAccessibleDrag(enable);
        mHideAppsDropTarget.enableAccessibleDrag(enable);
    }

    /**
     * Animates to the given state.
     */
    public final void animateToState(@NonNull HeaderDropTargetState newState, int duration) {
        // This overload always passes a null outer set, so any positive duration starts the bar's
        // own animatorSet directly.
        Intrinsics.checkParameterIsNotNull(newState, "newState");
        this.animateToState(newState, duration, null);
    }

    /**
     * Animates to the given state.
     */
    public final void animateToState(@NonNull HeaderDropTargetState newState, int duration, @Nullable AnimatorSet animation) {
        Intrinsics.checkParameterIsNotNull(newState, "newState");
        // Asking for the state already held returns without touching alpha or animators, so a
        // repeated call does not start the set again.
        if (this.mState != newState) {
            // The new state is stored before any alpha work, so mState already holds the target
            // while a fade is still running.
            this.mState = newState;
            setupAnimation(duration);
            // For a positive duration, animateAlpha receives the target alpha; for example,
            // hideBar passes 175 with DROP_TARGET, giving a target of 1f.
            if (duration > 0) {
                View bar = this.dragTargetBar;
                float alpha = this.mState.getMDropTargetBarAlpha();
                this.animateAlpha(bar, alpha, DEFAULT_INTERPOLATOR);
            } else {
                // Zero or negative durations land here: alpha is set directly, and ViewVisibility
                // is then called with accessibilityEnabled. For showBar this sets alpha to 0f.
                View bar = this.dragTargetBar;
                Intrinsics.checkExpressionValueIsNotNull(bar, "dragTargetBar");
                bar.setAlpha(this.mState.getMDropTargetBarAlpha());
                ViewVisibility.updateVisibility(this.dragTargetBar, accessibilityEnabled);
            }
            if (duration > 0) {
                // When the caller supplies an outer AnimatorSet, the bar's set is only added to it
                // and the caller must start it; otherwise the bar starts its own set.
                if (animation != null) {
                    animation.play((Animator) this.animatorSet);
                } else {
                    this.animatorSet.start();
                }
            }
        }
    }

    /**
     * Raw map from a view ID to the view found for it, created on the first lookup.
     */
    private HashMap viewCache;

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);

        // A null result is stored too, but get then returns null again, so a missing ID is
        // searched for on every call instead of being cached.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearViewCache() {
        // Clearing keeps the map allocated; later lookups fill it again from findViewById.
        if (viewCache != null) {
            viewCache.clear();
        }
    }
    /**
     * Each state carries the alpha the bar takes in it: 0 when hidden, 1 when the drop targets
     * show.
     */
    public enum HeaderDropTargetState {
        INVISIBLE(0f),
        DROP_TARGET(1f);

        private final float mDropTargetBarAlpha;

        HeaderDropTargetState(float alpha) {
            mDropTargetBarAlpha = alpha;
        }

        public final float getMDropTargetBarAlpha() {
            return this.mDropTargetBarAlpha;
        }
    }
}
