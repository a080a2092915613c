/*
 * Shows the hidden apps as a scrolling grid that the user can reorder by dragging, and keeps that
 * grid in step with a bound AppItemModel. bindFolder lays out the model's items and subscribes to
 * its add and remove callbacks. A long click starts a drag that takes the item out of both the
 * grid and the model, and onDragOver schedules delayed reorders and edge auto-scrolls through
 * three DelayedAction timers. onDrop or onDropCompleted puts the item back or restores its view,
 * and updateItemRanks then renumbers and saves the list. Drops are accepted only between
 * registerListeners and unregisterListeners, and setDragController must come first.
 */
package com.android.launcher3.hideapp.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;
import com.android.launcher3.dragndrop.DragLayer;
import com.android.launcher3.widget.ScrollDetectScrollView;
import com.crashlytics.android.Crashlytics;
import com.ixvonix.lib.AppChooser;
import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.AppItemModel;
import com.ixvonix.lib.AlarmListener;
import com.ixvonix.lib.CellLayout;
import com.ixvonix.lib.DelayedAction;
import com.ixvonix.lib.DragController;
import com.ixvonix.lib.DragOptions;
import com.ixvonix.lib.DragSource;
import com.ixvonix.lib.DragStateListener;
import com.ixvonix.lib.DropTarget;
import com.ixvonix.lib.HideAppGuide;
import com.ixvonix.lib.InsetsAware;
import com.ixvonix.lib.ItemInfo;
import com.ixvonix.lib.ShortcutInfo;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as both the drag source and the drop target for its own items, listens to the drag
 * controller's start and end events, and listens to the bound model.
 */
public class HiddenAppsContainer extends ConstraintLayout implements View.OnLongClickListener, DropTarget, DragSource, InsetsAware, DragController.DragEventListener,
        AppItemModel.AppItemListener, DragStateListener.Callback {

    private static final int SCROLL_UP = 0;
    private static final int SCROLL_DOWN = 1;
    /**
     * Milliseconds autoScrollAnimator waits before each scroll step.
     */
    public static final int AUTO_SCROLL_DELAY = 150;
    /**
     * Floor in pixels for the measured content width and height, so an empty grid still gets a
     * nonzero size.
     */
    private static final int MIN_CONTENT_SIZE = 5;
    /**
     * Milliseconds the pointer must stay on one rank before the reorder runs; the timer restarts
     * whenever the rank changes.
     */
    private static final int DRAG_OVER_DELAY = 250;
    /**
     * Milliseconds after a scroll step during which onDragOver is ignored, before it is replayed
     * by DragOverRetryTask.
     */
    private static final int AUTO_SCROLL_RESTART_DELAY = 50;
    /**
     * Marks both "no rank" and "no scroll direction".
     */
    private static final int NO_POSITION = -1;

    /** Orders items by rank, then by row, then by column. */
    public static final Comparator<ItemInfo> READING_ORDER = new Comparator<ItemInfo>() {
        @Override
        public int compare(ItemInfo lhs, ItemInfo rhs) {
            // Example: equal ranks 2 and 2 with cellY 0 and 1 give -1, so the first item sorts
            // first.
            if (lhs.rank != rhs.rank) {
                return lhs.rank - rhs.rank;
            }
            if (lhs.cellY != rhs.cellY) {
                return lhs.cellY - rhs.cellY;
            }
            return lhs.cellX - rhs.cellX;
        }
    };

    /**
     * Set only while a drag started here is running; setCurrentDragInto also swaps the scroller
     * background with it.
     */
    private ShortcutInfo currentDragInfo;
    private View currentDragView;
    public AppItemModel folder;
    protected DragController dragController;
    HiddenAppsFooterDropTargetBar footerDropTargetBar;
    ScrollDetectScrollView contentScroller;
    HiddenAppsCellLayout contentLayout;
    View contentWrapper;
    View addAppsButton, addAppsButtonText;
    View addAppsDescription;
    /**
     * currentPosition is the rank the dragged item holds in the grid now, targetPosition is the
     * rank under the pointer, and lastTargetPosition detects when that rank changes.
     */
    int targetPosition, lastTargetPosition, currentPosition;
    private ImageView settingsButton;
    private final DelayedAction reorderAnimator = new DelayedAction();
    private final DelayedAction autoScrollAnimator = new DelayedAction();
    final DelayedAction autoScrollRestarter = new DelayedAction();
    /**
     * Cache of the grid's item views, rebuilt by getItemsInReadingOrder only while itemsDirty is
     * true.
     */
    final ArrayList<View> itemViews = new ArrayList<>();
    boolean itemsDirty = false;
    /**
     * While true, onItemAdded ignores model callbacks so that re-adding the dragged item makes no
     * second view.
     */
    boolean suppressUpdates = false;
    private boolean dragInProgress = false;
    private boolean dropPending = false;
    int scrollDirection = NO_POSITION;
    /**
     * Direction the pending autoScrollAnimator alarm will scroll; AutoScrollTask reads and clears
     * it.
     */
    int pendingScrollDirection = NO_POSITION;
    /**
     * Half the drag region height minus the touch offset, added above and below the drop region.
     */
    private int dragRegionOffset;
    private boolean registered = false;
    private HiddenAppsContainer.SettingsListener settingsListener;
    protected final Launcher launcher;
    /**
     * Last applied insets, kept so setInsets can take them back out of the padding.
     */
    private Rect insets = new Rect();

    public HiddenAppsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a Launcher; any other context makes this cast throw.
        this.launcher = (Launcher) context;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Only becoming visible is handled; hiding leaves the add-apps controls as they are.
        if (visibility == VISIBLE) {
            setAddAppsVisible(true);
            updateAddAppsDescription();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        contentScroller = findViewById(R.id.hidden_apps_content_scroller);
        contentScroller.setOverScrollMode(OVER_SCROLL_NEVER);
        contentWrapper = findViewById(R.id.hidden_apps_content_wrapper);
        contentLayout = findViewById(R.id.hidden_apps_content);
        addAppsButton = findViewById(R.id.add_apps_btn);
        addAppsButtonText = findViewById(R.id.add_apps_btn_txt);
        addAppsDescription = findViewById(R.id.add_apps_description);
        contentLayout.setHiddenAppsContainer(this);
        footerDropTargetBar = findViewById(R.id.footer_drop_target_bar);
        // Lets the footer's desktop drop target reach this container.
        footerDropTargetBar.bindContainer(this);
        settingsButton = findViewById(R.id.iv_hidden_apps_setting);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingsListener != null) {
                    settingsListener.onSettingsClick();
                }
            }
        });
        // The button and its text share one listener; the null checks let a layout leave either
        // out.
        if (addAppsButton != null) {
            addAppsButton.setOnClickListener(addAppsClickListener);
        }
        if (addAppsButtonText != null) {
            addAppsButtonText.setOnClickListener(addAppsClickListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the model from calling back into a detached view.
        unbindFolder();
    }

    public void unbindFolder() {
        if (folder != null) {
            folder.removeListener(this);
        }
        folder = null;
    }

    public void setHiddenAppsContainerListener(HiddenAppsContainer.SettingsListener listener) {
        this.settingsListener = listener;
    }

    /**
     * The drop target and drag listener are added only if setDragController already ran.
     */
    public void registerListeners() {
        registered = true;
        if (dragController != null) {
            dragController.addDropTarget(this);
            dragController.addDragEventListener(this);
        }
        updateAddAppsDescription();
        setAddAppsVisible(true);
    }

    /**
     * Posted through runOnUiThread, so model callbacks on any thread can call it. The hint shows
     * when there is no model or it has no items.
     */
    private void updateAddAppsDescription() {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int visibility = (folder != null && folder.getItems().size() > 0)
                        ? INVISIBLE : VISIBLE;
                addAppsDescription.setVisibility(visibility);
            }
        });
    }

    /**
     * INVISIBLE keeps the controls' layout space, so the grid does not shift when they hide during
     * a drag.
     */
    private void setAddAppsVisible(final boolean visible) {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int visibility = visible ? VISIBLE : INVISIBLE;
                addAppsButtonText.setVisibility(visibility);
                addAppsButton.setVisibility(visibility);
            }
        });
    }

    public void unregisterListeners() {
        registered = false;
        if (dragController != null) {
            dragController.removeDropTarget(this);
            dragController.removeDragEventListener(this);
        }
        // Also hides the footer bar in case a drag was still showing it.
        footerDropTargetBar.hideBar();
    }

    /**
     * Only views tagged with a ShortcutInfo and in touch mode start a drag. Any other tag still
     * returns true, consuming the long click, and the add-apps controls are hidden either way.
     */
    private boolean startDrag(View view) {
        Object tag = view.getTag();
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo item = (ShortcutInfo) tag;
            if (!view.isInTouchMode()) {
                return false;
            }

            // This container is passed as the drag source, which onDrop checks before handling the
            // drop.
            launcher.getWorkspace().beginDragShared(view, new Point(), this, new DragOptions());

            // Must run before folder.removeItem: the removal calls onItemRemoved, which skips the
            // item only because it already equals currentDragInfo.
            setCurrentDragInto(item);
            currentPosition = item.rank;
            currentDragView = view;
            contentLayout.removeItemView(currentDragView);
            folder.removeItem(currentDragInfo, true);

            setDragInProgress(true);
            dropPending = false;
        }
        setAddAppsVisible(false);
        return true;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
        // Must run before registerListeners, which needs the controller to be set.
        footerDropTargetBar.attachToDragController(launcher, dragController);
    }

    public void bindFolder(AppItemModel folderInfo) {
        if (folder != null) {
            // Drops the old model's callbacks so only the newly bound model drives the grid.
            folder.removeListener(this);
        }

        this.folder = folderInfo;

        ArrayList<ShortcutInfo> items = folder.getItems();
        // Sorts the list getItems returns, so bindItems sees it by rank, then row, then column.
        Collections.sort(items, READING_ORDER);
        // Items the layout could not place are taken out of the folder again
        for (ShortcutInfo ninjaApp: contentLayout.bindItems(items))
        {
            folder.removeItem(ninjaApp, false);
            // Each item the layout could not place is also unhidden.
            AppChooserListener.unhideApp(launcher, ninjaApp);
        }

        // Default DragLayer params are set only when the view has none yet.
        if (getLayoutParams() == null) {
            DragLayer.LayoutParams lp = new DragLayer.LayoutParams(0, 0);
            lp.customPosition = true;
            setLayoutParams(lp);
        }

        itemsDirty = true;

        // Subscribing last means the removals in the loop above do not reach onItemRemoved.
        this.folder.addListener(this);
        updateAddAppsDescription();
    }

    private void setCurrentDragInto(@Nullable ShortcutInfo itemInfo) {
        currentDragInfo = itemInfo;
        // Highlights the drop region while an item from here is being dragged.
        contentScroller.setBackground(currentDragInfo != null
                ? getResources().getDrawable(R.drawable.folder_visible_drop_region_bg)
                : null);
    }

    private void setDragInProgress(boolean dragInProgress) {
        this.dragInProgress = dragInProgress;
    }

    private void resetDragState() {
        setCurrentDragInto(null);
        currentDragView = null;
        suppressUpdates = false;
    }

    private int getContentAreaHeight() {
        return Math.max(contentLayout.getDesiredHeight(), MIN_CONTENT_SIZE);
    }

    private int getContentAreaWidth() {
        return Math.max(contentLayout.getDesiredWidth(), MIN_CONTENT_SIZE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Example: an empty grid whose desired height is 0 is still measured 5 px high.
        final int contentWidth = getContentAreaWidth();
        final int contentHeight = getContentAreaHeight();
        final int contentWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        final int contentHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);

        // The wrapper is measured at exactly the grid's size before the constraint layout measures
        // itself.
        contentLayout.setFixedSize(contentWidth, contentHeight);
        contentWrapper.measure(contentWidthSpec, contentHeightSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void layoutAllItems() {
        // With -1, layoutItems takes the view count instead; with seven views it relays out seven.
        layoutItems(-1);
    }

    public void layoutItems(int position) {
        ArrayList<View> views = getItemsInReadingOrder();
        // The second argument is at least the number of views.
        contentLayout.relayout(views, java.lang.Math.max(position, views.size()));
        itemsDirty = true;
    }

    public int getItemCount() {
        return contentLayout.getItemCount();
    }

    public ArrayList<View> getItemsInReadingOrder() {
        if (itemsDirty) {
            itemViews.clear();
            // The operator always returns false, so the search never stops early and every view is
            // collected in the order findViewMatching visits them.
            contentLayout.findViewMatching(new Workspace.ItemOperator() {
                @Override
                public boolean evaluate(ItemInfo item, View view) {
                    itemViews.add(view);
                    return false;
                }
            });
            itemsDirty = false;
        }
        // Returns the shared cache itself; callers that insert into it, as onDropCompleted does,
        // change the cache.
        return itemViews;
    }

    @TargetApi(17)
    public boolean isLayoutRtl() {
        return (getLayoutDirection() == LAYOUT_DIRECTION_RTL);
    }

    private void startAutoScroll(int direction, DropTarget.DragObject dragObject) {
        scrollDirection = direction;
        // A pending alarm for the same direction is left running, so repeated onDragOver calls do
        // not keep postponing the scroll.
        if (!(autoScrollAnimator.alarmPending() && (pendingScrollDirection == direction))) {
            pendingScrollDirection = direction;
            autoScrollAnimator.cancelAlarm();

            autoScrollAnimator.setOnAlarmListener(new AutoScrollTask(dragObject));
            autoScrollAnimator.setAlarm(AUTO_SCROLL_DELAY);

            // clear the existing callbacks
            reorderAnimator.cancelAlarm();
            // Any pending reorder is dropped and the target reset, so no reorder fires while the
            // list scrolls.
            targetPosition = currentPosition;
        }
    }

    private boolean hasCurrentDragInfo() {
        return currentDragInfo != null;
    }

    private void logDropFailure(DropTarget.DragObject dragObject, StackTraceElement[] elements) {
        String message = "Fail to drop when in hidden apps, mCurrentDragInfo: " + currentDragInfo
                + ", mDragInProgress: " + dragInProgress + ", mCurrentDragView: " + currentDragView;
        if (dragObject != null) {
            message += ", dragInfo: " + dragObject.dragInfo;
        }
        RuntimeException exception = new RuntimeException(message);
        if (elements != null) {
            // Uses the caller's stack, so the report shows where the drop failed; it is sent to
            // Crashlytics as a non-fatal exception.
            exception.setStackTrace(elements);
        }
        Crashlytics.logException(exception);
    }

    /**
     * Renumbers ranks from the view order and stores the hidden apps so; three views get ranks 0,
     * 1 and 2.
     */
    private void updateItemRanks() {
        ArrayList<View> items = getItemsInReadingOrder();
        ArrayList<ShortcutInfo> itemInfos = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            View v = items.get(i);
            ShortcutInfo info = (ShortcutInfo) v.getTag();
            info.rank = i;
            itemInfos.add(info);
        }
        // Stores the renumbered list as the full hidden apps list.
        launcher.getHiddenAppsManager().setHiddenApps(itemInfos, null);
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////// OVERRIDDEN METHODS ///////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onLongClick(View v) {
        if (!launcher.isDragAllowed()) {
            // Returning true consumes the long click without starting a drag.
            return true;
        }
        return startDrag(v);
    }

    @Override
    public boolean isDropEnabled() {
        // Drops are enabled only between registerListeners and unregisterListeners.
        return registered;
    }

    @Override
    public boolean supportsFling() {
        return false;
    }

    @Override
    public boolean supportsAppInfo() {
        return false;
    }

    @Override
    public boolean acceptDrop(DropTarget.DragObject dragObject) {
        int itemType = dragObject.dragInfo.itemType;
        return itemType == 0
                || itemType == 1
                || itemType == 7;
    }

    @Override
    public void onDrop(DropTarget.DragObject dragObject) {
        // Only drags started here are handled; a drag from elsewhere is left to other targets.
        if (dragObject.dragSource != this) {
            return;
        }
        if (!hasCurrentDragInfo()) {
            logDropFailure(dragObject, new Throwable().getStackTrace());
            // With no dragged item recorded there is nothing to place, so the drag is cancelled
            // after logging.
            dragController.cancelDrag();
            return;
        }
        ShortcutInfo itemInfo = currentDragInfo;
        View itemView = currentDragView;
        // currentPosition already holds the rank chosen by the last reorder or by prepareDrop.
        contentLayout.bindViewToRank(itemView, itemInfo, currentPosition);
        if (dragObject.dragView.hasDrawn()) {
            // Animate into place at the unscaled size
            float scaleX = getScaleX();
            float scaleY = getScaleY();
            setScaleX(1.0F);
            setScaleY(1.0F);
            launcher.getDragLayer().animateViewIntoPosition(dragObject.dragView, itemView, null, null);
            setScaleX(scaleX);
            setScaleY(scaleY);
        } else {
            // The drag view was never drawn, so there is nothing to animate and the item view is
            // simply shown.
            dragObject.deferDragViewCleanupPostAnimation = false;
            itemView.setVisibility(VISIBLE);
        }
        itemsDirty = true;
        layoutAllItems();
        // Skip our own add callback while putting the item back
        suppressUpdates = true;
        // Without suppressUpdates, onItemAdded would build a second view for the item already
        // bound above.
        folder.addItem(itemInfo, false);
        suppressUpdates = false;
        setCurrentDragInto(null);
        setDragInProgress(false);
    }

    @Override
    public void onDragEnter(DropTarget.DragObject dragObject) {
        // Resetting the last rank makes the first onDragOver always schedule a reorder and
        // announce the position.
        lastTargetPosition = NO_POSITION;

        // Example: a 100 px drag region with a yOffset of 20 gives 30, so the drop region grows by
        // 30 px at both the top and the bottom.
        dragRegionOffset = (dragObject.dragView.getDragRegionHeight() / 2) - dragObject.yOffset;
    }

    @Override
    public boolean supportsDelete() {
        return false;
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        return 1;
    }

    @Override
    public void onFlingCompleted() {

    }

    @Override
    public void onFling(DropTarget.DragObject dragObject, PointF velocity) {
    }

    /**
     * Example: a center y of 400, scroller top 100, top padding 20 and scrollY 300 give 400 - 100
     * - 20 + 300 = 580, so rows scrolled out of sight still count.
     */
    private int computeDropPosition(DropTarget.DragObject dragObject, float[] dragViewPosition) {
        float[] cellXY = dragObject.getVisualCenter(dragViewPosition);
        cellXY[0] -= contentScroller.getLeft();
        cellXY[1] -= contentScroller.getTop();

        int rank = contentLayout.pointToRank((int) cellXY[0] - getPaddingLeft(),
                (int) cellXY[1] - getPaddingTop() + contentScroller.getScrollY());
        return rank;
    }

    @Override
    public void onDragOver(DropTarget.DragObject dragObject) {
        // Right after a scroll step, updates wait for DragOverRetryTask to replay this call.
        if (autoScrollRestarter.alarmPending()) {
            return;
        }

        float[] dragViewPosition = new float[2];
        int newPosition = computeDropPosition(dragObject, dragViewPosition);
        targetPosition = newPosition;
        // Each change of rank restarts the 250 ms timer, so the reorder runs only once the pointer
        // settles. The announcement is 1-based: rank 0 is read as position 1.
        if (targetPosition != lastTargetPosition) {
            reorderAnimator.cancelAlarm();
            reorderAnimator.setOnAlarmListener(reorderAction);
            reorderAnimator.setAlarm(DRAG_OVER_DELAY);
            lastTargetPosition = targetPosition;
            if (dragObject.stateAnnouncer != null) {
                dragObject.stateAnnouncer.announce(getContext().getString(R.string.move_to_position, targetPosition + 1));
            }
        }


        // The edge bands are one cell high; with 150 px cells and a 900 px scroller, y below 150
        // scrolls up and y above 750 scrolls down.
        boolean passedTopEdge = dragViewPosition[1] < contentLayout.getCellHeight();
        boolean passedBottomEdge =
                dragViewPosition[1] > contentScroller.getHeight() - contentLayout.getCellHeight();

        if (passedTopEdge && !contentScroller.isAtTop()) {
            startAutoScroll(SCROLL_UP, dragObject);
        } else if (passedBottomEdge && !contentScroller.isAtBottom()) {
            startAutoScroll(SCROLL_DOWN, dragObject);
        } else {
            // Away from both edges, any scheduled scroll is cancelled.
            autoScrollAnimator.cancelAlarm();
            if (scrollDirection != NO_POSITION) {
                scrollDirection = NO_POSITION;
            }
        }
    }

    @Override
    public void onDragExit(DropTarget.DragObject dragObject) {
        // All three timers stop, so nothing reorders or scrolls after the pointer leaves; a
        // reorder already applied stays.
        reorderAnimator.cancelAlarm();
        autoScrollAnimator.cancelAlarm();
        autoScrollRestarter.cancelAlarm();
        if (scrollDirection != NO_POSITION) {
            scrollDirection = NO_POSITION;
        }
    }

    @Override
    public void prepareDrop() {
        // Apply a pending reorder right away
        if (reorderAnimator.alarmPending()) {
            reorderAnimator.cancelAlarm();
            // Runs the reorder at once so currentPosition matches the last target before onDrop
            // binds the view.
            reorderAction.onAlarm(reorderAnimator);
        }
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject dragObject, boolean isFlingToDelete, boolean success) {
        // When no target took the drop, the view goes back into the cached list at itemInfo.rank.
        // That rank must be between 0 and the list size, or ArrayList.add throws.
        if (!success) {
            ShortcutInfo itemInfo = (ShortcutInfo) dragObject.dragInfo;
            View v;
            // The dragged view is reused only if its tag is this same item object; otherwise a new
            // view is built.
            if (currentDragView != null && currentDragView.getTag() == itemInfo) {
                v = currentDragView;
            } else {
                //不是从当前视图拖出的
                v = contentLayout.createItemView(itemInfo);
            }
            ArrayList<View> items = getItemsInReadingOrder();
            items.add(itemInfo.rank, v);
            contentLayout.relayout(items, items.size());
            // Marks the cache stale so the next read rebuilds it from the relaid grid.
            itemsDirty = true;
            dragObject.deferDragViewCleanupPostAnimation = false;
        }

        // Drag state is reset whether or not the drop succeeded.
        setDragInProgress(false);
        dropPending = false;
        setCurrentDragInto(null);
        currentDragView = null;
        suppressUpdates = false;

        // Ranks are renumbered and saved after every drop; when the item went to another target,
        // only the remaining items are numbered.
        updateItemRanks();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the container, so none falls through to the views
        // behind it.
        return true;
    }

    public interface SettingsListener {
        void onSettingsClick();
    }

    /**
     * Replays onDragOver with the saved drag object after a scroll step, so the rank is recomputed
     * for the new scroll offset even if the pointer has not moved.
     */
    class DragOverRetryTask implements AlarmListener {

        private final DropTarget.DragObject dragInfo;

        DragOverRetryTask(DropTarget.DragObject dragInfo) {
            this.dragInfo = dragInfo;
        }

        @Override
        public void onAlarm(DelayedAction whichAction) {
            onDragOver(dragInfo);
        }
    }

    class AutoScrollTask implements AlarmListener {

        private final DropTarget.DragObject dragInfo;

        AutoScrollTask(DropTarget.DragObject info) {
            dragInfo = info;
        }

        @Override
        public void onAlarm(DelayedAction whichAction) {
            // With the pointer held at an edge, onDragOver, this task and DragOverRetryTask form a
            // loop of one step about every 200 ms until the scroller reaches that end.
            final int h = getResources().getDimensionPixelSize(R.dimen.folder_auto_scroll_offset);
            if (pendingScrollDirection == SCROLL_UP) {
                contentScroller.scrollBy(0, -h);
                scrollDirection = NO_POSITION;
            } else if (pendingScrollDirection == SCROLL_DOWN) {
                contentScroller.scrollBy(0, h);
                scrollDirection = NO_POSITION;
            } else {
                // With no direction pending there is no step and no replay.
                return;
            }
            pendingScrollDirection = NO_POSITION;
            autoScrollRestarter.setOnAlarmListener(new DragOverRetryTask(dragInfo));
            autoScrollRestarter.setAlarm(AUTO_SCROLL_RESTART_DELAY);
        }
    }

    @Override
    public void getDropRegionInDragLayer(Rect outRect) {
        // The drop region is the scroller's rectangle in drag layer coordinates, stretched by
        // dragRegionOffset above and below.
        this.launcher.getDragLayer().getDescendantRectRelativeToSelf(contentScroller, outRect);
        outRect.top -= dragRegionOffset;
        outRect.bottom += dragRegionOffset;
    }

    @Override
    public void onItemAdded(ShortcutInfo item) {
        if (suppressUpdates) {
            return;
        }

        // The view is created at the index the layout returns for the item.
        int containerIndex = contentLayout.addItem(item);
        contentLayout.createViewAt(item, containerIndex);
        itemsDirty = true;
        HideAppGuide.getInstance().showHideAppGuide(this.launcher);
        updateAddAppsDescription();
    }

    @Override
    public void onItemRemoved(ShortcutInfo item) {
        // Marked stale even for the dragged item, whose view startDrag already removed.
        itemsDirty = true;
        if (item == currentDragInfo) {
            return;
        }
        View itemView = findViewForItem(item);
        contentLayout.removeItemView(itemView);
        layoutAllItems();
        updateAddAppsDescription();
    }

    @Override
    public void onVisibilityChanged2(boolean compoundChanged) {
    }

    @Override
    public void onReloaded() {
        itemsDirty = true;
        // Clears every item view here without creating any.
        contentLayout.removeAllViews();
        updateAddAppsDescription();
    }

    /**
     * Matches by target component rather than object identity, so another ShortcutInfo for the
     * same app still finds the view; items without a component never match.
     */
    private View findViewForItem(final ShortcutInfo itemInfo) {
        return contentLayout.findViewMatching(new Workspace.ItemOperator() {
            @Override
            public boolean evaluate(final ItemInfo item, View view) {
                if (!(item instanceof ShortcutInfo)) {
                    return false;
                }

                ComponentName hiddenAppComponent = ((ShortcutInfo) item).getTargetComponent();
                if (hiddenAppComponent == null) {
                     return false;
                }

                return hiddenAppComponent.equals(itemInfo.getTargetComponent());
            }
        });
    }

    @Override
    public void onDragStart(DragSource dragSource, ItemInfo dragInfo, DragOptions options) {
        // The footer bar appears only for drags started here while the container is shown; the
        // add-apps controls hide for any drag.
        if (dragSource == this && this.isShown()) {
            footerDropTargetBar.showBar();
        }
        setAddAppsVisible(false);
    }

    @Override
    public void onDragEnd() {
        footerDropTargetBar.hideBar();
        setAddAppsVisible(true);
    }

    @Override
    public void fillInLayoutParams(View child, ItemInfo info, CellLayout.CellLayoutParams lp, CellLayout.CellLayoutParams lastLp) {
        lp.sizeMode = 1;
        lp.cellX = info.cellX;
        lp.cellY = info.cellY;
        lp.columnSpan = 0;
        lastLp.rowSpan = 0;
    }

    /**
     * Example: a top padding of 40 with old top inset 24 and new 48 becomes 40 - 24 + 48 = 64;
     * only the top and bottom change.
     */
    @Override
    public void setInsets(Rect insets) {
        // The previous insets are taken out of the current padding before the new ones are added.
        setPadding(getPaddingLeft(), getPaddingTop() - this.insets.top + insets.top, getPaddingRight(), getPaddingBottom() - this.insets.bottom + insets.bottom);
        this.insets.set(insets);
    }

    @Override
    public void setBarVisible(boolean flag) {
    }

    /**
     * Opens the app chooser with the apps not yet hidden; it does nothing without a chooser
     * listener or that list.
     */
    private View.OnClickListener addAppsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppChooserListener appChooserListener = launcher.getAppChooserListener();
            if (appChooserListener == null) {
                return;
            }

            // if we don't have the list of applications, ignore
            if (appChooserListener.getAppsNotOnHiddenApps() == null) {
                return;
            }

            List<AppInfo> appListNotOnHiddenApps = appChooserListener.getAppsNotOnHiddenApps();
            if (appListNotOnHiddenApps == null) {
                return;
            }
            AppChooser.getInstance().show(launcher, appListNotOnHiddenApps, appChooserListener);
        }
    };

    AlarmListener reorderAction = new AlarmListener() {
        @Override
        public void onAlarm(DelayedAction whichAction) {
            // Moving currentPosition along makes the next reorder start from the new spot, and
            // onDrop binds there.
            contentLayout.animateMove(currentPosition, targetPosition);
            currentPosition = targetPosition;
        }
    };
}
