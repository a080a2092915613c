/*
 * Holds at most one drag, in dragObject: startDrag creates it, and drop or cancelDrag end it
 * through endDrag, which clears it and tells the listeners. The drag layer must route touches
 * through onInterceptTouchEvent so the down position is recorded before startDrag uses it. Each
 * move updates the drag view, finds the target under the finger and sends exit, enter and over in
 * that order; an up runs one last move and then the drop. Targets are tried newest first, so the
 * order of addDropTarget calls decides which of two overlapping targets wins.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;

import com.android.launcher3.Launcher;
import com.android.launcher3.dragndrop.DragLayer;

import java.util.ArrayList;

/**
 * Runs a drag: the drag layer hands it the touches, it moves the drag view with the finger, tells
 * the drop targets under it, drops on the one under the finger when the touch ends, and tells the
 * source and the listeners how it ended.
 */
public class DragController {

    /** Told when a drag starts and when it has ended, whatever the outcome. */
    public interface DragEventListener {
        void onDragStart(DragSource dragSource, ItemInfo dragInfo, DragOptions options);

        void onDragEnd();
    }

    private final Launcher launcher;
    private final ArrayList<DropTarget> dropTargets = new ArrayList<>();
    private final ArrayList<DragEventListener> listeners = new ArrayList<>();
    private final Rect tmpRect = new Rect();

    /** The drag under way, or null. */
    private DropTarget.DragObject dragObject;
    /**
     * The target that last got onDragEnter, so a change of target sends it onDragExit first.
     */
    private DropTarget lastDropTarget;
    /** The target a fling to delete hands the item to. */
    private DropTarget deleteDropTarget;
    /** Set by a target that hands its drop back: the drop counts as not taken. */
    private boolean dropCancelled;
    private int motionDownX;
    private int motionDownY;

    public DragController(Launcher launcher) {
        this.launcher = launcher;
    }

    public boolean isDragging() {
        return dragObject != null;
    }

    /**
     * Starts dragging the item whose picture is b, drawn at (dragLayerX, dragLayerY) in the drag
     * layer; the finger stays where it went down on the picture.
     */
    public void startDrag(Bitmap b, int dragLayerX, int dragLayerY, DragSource source,
            ItemInfo dragInfo, DragOptions options) {
        DragLayer dragLayer = launcher.getDragLayer();
        dragObject = new DropTarget.DragObject();
        dragObject.dragSource = source;
        dragObject.dragInfo = dragInfo;
        // The finger's offset into the picture, kept for every move: a down at (300, 500) over a
        // picture at (260, 440) gives (40, 60), so a finger at (400, 600) draws the view at (360,
        // 540).
        dragObject.xOffset = motionDownX - dragLayerX;
        dragObject.yOffset = motionDownY - dragLayerY;
        AccessibilityManager am = (AccessibilityManager) launcher.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        if (am != null && am.isEnabled()) {
            // Built only while accessibility is on; otherwise it stays null.
            dragObject.stateAnnouncer = new DropTarget.StateAnnouncer(dragLayer);
        }
        dragObject.dragView = new DragView(launcher, dragLayer, b);
        dragObject.dragView.show(dragLayerX, dragLayerY);
        // Iterates a copy, so a listener may add or remove listeners from inside its callback.
        for (DragEventListener listener : new ArrayList<>(listeners)) {
            listener.onDragStart(source, dragInfo, options);
        }
        // Runs a first move at the down point so the target under the finger gets onDragEnter
        // before the touch moves at all.
        handleMoveEvent(motionDownX, motionDownY);
    }

    /**
     * Keeps where each touch goes down; takes the touches over while a drag runs. The touch it takes
     * them with is its own too: a lift right after a long press drops the item where it is.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down is only recorded, never taken, unless a drag is already running.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            motionDownX = (int) ev.getX();
            motionDownY = (int) ev.getY();
        } else if (isDragging()) {
            return onTouchEvent(ev);
        }
        return isDragging();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The icon's long-press menu goes once the icon is dragged away.
                if (Math.hypot(ev.getX() - motionDownX, ev.getY() - motionDownY)
                        > ViewConfiguration.get(launcher).getScaledTouchSlop()) {
                    ContainerController.close(launcher, false);
                }
                handleMoveEvent((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The up's position is sent as a move first, so the target under the finger has
                // seen it before the drop is decided.
                handleMoveEvent((int) ev.getX(), (int) ev.getY());
                drop((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void handleMoveEvent(int x, int y) {
        dragObject.x = x;
        dragObject.y = y;
        dragObject.dragView.move(x - dragObject.xOffset, y - dragObject.yOffset);
        DropTarget target = findDropTarget(x, y);
        if (target != lastDropTarget) {
            if (lastDropTarget != null) {
                lastDropTarget.onDragExit(dragObject);
            }
            if (target != null) {
                target.onDragEnter(dragObject);
            }
            lastDropTarget = target;
        }
        if (target != null) {
            target.onDragOver(dragObject);
        }
    }

    /** The last added enabled target whose drop region holds (x, y), so targets on top win. */
    private DropTarget findDropTarget(int x, int y) {
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = dropTargets.get(i);
            // Disabled targets and views not shown on screen are skipped; tmpRect is reused to
            // avoid an allocation on every move.
            if (!target.isDropEnabled()
                    || (target instanceof View && !((View) target).isShown())) {
                continue;
            }
            target.getDropRegionInDragLayer(tmpRect);
            if (tmpRect.contains(x, y)) {
                return target;
            }
        }
        return null;
    }

    private void drop(int x, int y) {
        DropTarget.DragObject d = dragObject;
        DropTarget target = findDropTarget(x, y);
        boolean accepted = false;
        if (target != null) {
            d.dragComplete = true;
            // The target gets onDragExit before the drop, and lastDropTarget is cleared because
            // the drag is over.
            target.onDragExit(d);
            lastDropTarget = null;
            target.prepareDrop();
            if (target.acceptDrop(d)) {
                // Reset right before onDrop so only a cancelDrop made inside this onDrop counts; a
                // target that refuses in acceptDrop never gets onDrop.
                dropCancelled = false;
                target.onDrop(d);
                accepted = !dropCancelled;
            }
        }
        if (!accepted) {
            // A drop that wasn't taken can't keep its view for a later animation, so endDrag
            // removes the view at once.
            d.deferDragViewCleanupPostAnimation = false;
        }
        d.dragSource.onDropCompleted(target instanceof View ? (View) target : null, d, false,
                accepted);
        endDrag();
    }

    /** Ends the drag under way without a drop; the source gets its item back. */
    public void cancelDrag() {
        if (!isDragging()) {
            return;
        }
        DropTarget.DragObject d = dragObject;
        if (lastDropTarget != null) {
            lastDropTarget.onDragExit(d);
            lastDropTarget = null;
        }
        d.deferDragViewCleanupPostAnimation = false;
        d.dragSource.onDropCompleted(null, d, false, false);
        endDrag();
    }

    private void endDrag() {
        DropTarget.DragObject d = dragObject;
        // Cleared before the listeners run, so isDragging is already false inside onDragEnd.
        dragObject = null;
        lastDropTarget = null;
        if (!d.deferDragViewCleanupPostAnimation) {
            d.dragView.remove();
        }
        for (DragEventListener listener : new ArrayList<>(listeners)) {
            listener.onDragEnd();
        }
    }

    /** Within a drop: the target gives the item back to where it came from. */
    public void cancelDrop() {
        dropCancelled = true;
    }

    public void setDeleteDropTarget(DropTarget target) {
        deleteDropTarget = target;
    }

    public void addDragEventListener(DragEventListener listener) {
        listeners.add(listener);
    }

    public void removeDragEventListener(DragEventListener listener) {
        listeners.remove(listener);
    }

    public void addDropTarget(DropTarget target) {
        dropTargets.add(target);
    }

    public void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
    }
}
