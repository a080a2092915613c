/*
 * Closes an open overlay or hidden-apps panel when a drag hovers over this target, and passes
 * drops to whichever container is open. Entering arms a timer, and leaving or ending the drag
 * cancels it. A drop goes to an open folder, otherwise to the hidden-apps container, otherwise it
 * is cancelled through the launcher's fallback. Drops are accepted only once a parent view has
 * been set.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.folder.Folder;
import com.android.launcher3.hideapp.widget.HiddenAppsContainer;
import com.ixvonix.lib.AlarmListener;
import com.ixvonix.lib.ButtonDropTarget;
import com.ixvonix.lib.DelayedAction;
import com.ixvonix.lib.DragSource;
import com.ixvonix.lib.DropTarget;
import com.ixvonix.lib.ItemInfo;
import com.obtetix.lib.cw.R;

public class DesktopDropTarget extends ButtonDropTarget {

    /**
     * This delay is handed to the hover timer's setAlarm on drag enter.
     */
    private static final int hoverDelay = 400;

    private View attachedParent = null;
    private final DelayedAction hoverTimer = new DelayedAction();
    private final AlarmListener timerCallback = new AlarmListener() {

        @Override
        public void onAlarm(DelayedAction delayedAction) {
            // The overlay is checked first, so if both are open, only the overlay closes on this
            // alarm.
            if (launcher.isOverlayOpen()) {
                launcher.closeOverlay();
            } else if (launcher.isHiddenAppsOpen()) {
                launcher.closeHiddenApps(true);
            }
        }

    };

    @Override
    protected void completeDrop(DropTarget.DragObject dragObject) {

    }

    public DesktopDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DesktopDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setAttachedParent(View parent) {
        attachedParent = parent;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textColor = getResources().getColor(R.color.white);
        setDrawable(com.test.launcher.vn.R.drawable.ic_desktop_launcher);
    }

    @Override
    public void onDragEnter(DropTarget.DragObject dragObject) {
        // Drags flagged accessibleDrag never arm the timer, so they never close panels by
        // hovering.
        if (!dragObject.accessibleDrag) {
            hoverTimer.setOnAlarmListener(timerCallback);
            hoverTimer.setAlarm(hoverDelay);
        }
    }

    @Override
    public void onDragExit(DropTarget.DragObject dragObject) {
        // Leaving before the alarm fires cancels it, so only an unbroken hover closes a panel.
        hoverTimer.cancelAlarm();
    }

    @Override
    public void onDrop(DropTarget.DragObject dragObject) {
        routeDrop(dragObject);
    }

    /**
     * Hands the drop to an open folder or hidden-apps view, falling back otherwise.
     */
    private void routeDrop(DropTarget.DragObject dragObject) {
        // An open folder takes precedence over hidden apps. A null folder, or a hidden-apps view
        // that is not a HiddenAppsContainer, cancels the drop instead.
        if (launcher.isFolderOpen()) {
            Folder openFolder = launcher.getOpenFolder();
            if (openFolder != null) {
                openFolder.onDrop(dragObject);
            } else {
                launcher.getDropFallback().cancelDrop();
            }
        } else if (launcher.isHiddenAppsOpen()) {
            ViewGroup db = launcher.getHiddenAppsView();
            if (db instanceof HiddenAppsContainer) {
                ((HiddenAppsContainer) db).onDrop(dragObject);
            } else {
                launcher.getDropFallback().cancelDrop();
            }
        } else {
            launcher.getDropFallback().cancelDrop();
        }
    }

    @Override
    public void onDragEnd() {
        super.onDragEnd();
        if (hoverTimer.alarmPending()) {
            hoverTimer.cancelAlarm();
        }
    }

    @Override
    public boolean isDropEnabled() {
        // Until setAttachedParent receives a non-null view, drops are refused whatever the
        // superclass allows.
        return super.isDropEnabled() && attachedParent != null;
    }

    @Override
    protected boolean supportsDrop(DragSource dragSource, ItemInfo info) {
        // Every source and item is accepted here, and isDropEnabled does the gating.
        return true;
    }
}
