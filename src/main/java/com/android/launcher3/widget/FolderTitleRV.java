/*
 * A RecyclerView that scrolls to a requested item, marks it selected in its FolderTitleAdapter,
 * and shifts the scroll one item toward whichever side the item lies on. scheduleScrollTo posts a
 * delayed runnable. When it runs, scrollToSnappedPosition resets the adapter's selection, waits
 * for the target view to be laid out (jumping there and rescheduling while it is absent), then
 * sets the selection and smooth-scrolls. The adapter and layout manager are held weakly and
 * recorded only by the typed setAdapter and setLayoutManager overloads. onInterceptTouchEvent
 * switches the manager's scrolling on and off during touches.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.util.SpeedLinearLayoutManager;
import com.ixvonix.lib.FolderTitleAdapter;

import java.lang.ref.WeakReference;

public class FolderTitleRV extends RecyclerView {
    /**
     * Read by scrollRunnable when it fires; every scheduleScrollTo overwrites it, so only the
     * latest request is carried out.
     */
    int pendingScrollPosition = 0;
    @Nullable
    private WeakReference<FolderTitleAdapter> adapterRef = null;
    @Nullable
    private WeakReference<com.android.launcher3.util.SpeedLinearLayoutManager> layoutManagerRef = null;
    /**
     * A single instance, so removeCallbacks can cancel a pending run.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollToSnappedPosition(pendingScrollPosition);
        }
    };

    public FolderTitleRV(Context context) {
        this(context, null);
    }

    public FolderTitleRV(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderTitleRV(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending scroll so it cannot run after the view leaves the window.
        removeCallbacks(scrollRunnable);
    }

    /**
     * Only this overload records the adapter used by the scroll and touch logic.
     */
    public void setAdapter(@NonNull FolderTitleAdapter adapter) {
        super.setAdapter(adapter);
        adapterRef = new WeakReference<>(adapter);
    }

    public void setLayoutManager(@NonNull com.android.launcher3.util.SpeedLinearLayoutManager manager) {
        super.setLayoutManager(manager);
        layoutManagerRef = new WeakReference<>(manager);
    }

    public void scheduleScrollTo(int pendingScrollPosition) {
        removeCallbacks(scrollRunnable);
        this.pendingScrollPosition = pendingScrollPosition;
        // 100 ms delay; a new call within that time restarts the wait.
        postDelayed(scrollRunnable, 100);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        FolderTitleAdapter adapter = adapterRef != null ? adapterRef.get() : null;
        com.android.launcher3.util.SpeedLinearLayoutManager manager = layoutManagerRef != null ? layoutManagerRef.get() : null;
        if (manager != null) {
            // While the adapter blocks scrolling, it stays disabled for the whole gesture.
            if (adapter != null && adapter.isScrollBlocked()) {
                manager.setScrollEnabled(false);
            } else {
                switch (e.getAction()) {
                    // Scrolling is off from the press until release or cancel; pointer and move
                    // actions leave the flag as it is.
                    case MotionEvent.ACTION_DOWN:
                        manager.setScrollEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        manager.setScrollEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        }
        // Whether to intercept is left to RecyclerView; only the manager's flag changes here.
        return super.onInterceptTouchEvent(e);
    }

    private void scrollToSnappedPosition(int targetPosition) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (null != layoutManager) {
            FolderTitleAdapter adapter = adapterRef != null ? adapterRef.get() : null;
            if (null != adapter) {
                // Cleared before the view lookup, so the selection stays reset while waiting for
                // layout.
                adapter.resetSelection();
                int itemCount = adapter.getItemCount();
                View targetView = layoutManager.findViewByPosition(targetPosition);
                // Not laid out yet: jump there without animation and retry after the delay,
                // repeating every 100 ms until findViewByPosition returns a view.
                if (targetView == null) {
                    scrollToPosition(targetPosition);
                    scheduleScrollTo(targetPosition);
                    return;
                }
                // The selection keeps the requested position; only the scroll target is shifted.
                int selectedPosition = targetPosition;
                Alignment viewAlignment = getViewAlignment(targetView);
                // e.g. requesting 5 while its view sits left of centre scrolls to 4, showing one
                // more item on that side; CENTER keeps 5.
                switch (viewAlignment) {
                    case LEFT:
                        targetPosition -= 1;
                        break;
                    case RIGHT:
                        targetPosition += 1;
                        break;
                }
                // Keeps the target within 0 to itemCount-1, e.g. item 0 shifted left gives -1 and
                // then 0, and the last item shifted right comes back to itemCount-1.
                if (itemCount >= 0 && targetPosition < 0) {
                    targetPosition = 0;
                } else if (targetPosition >= itemCount) {
                    targetPosition = itemCount - 1;
                }
                adapter.setSelectedPosition(selectedPosition);
                adapter.notifyDataSetChanged();
            }
        }
        // Also runs when no layout manager or adapter is available, with the position unchanged.
        super.smoothScrollToPosition(targetPosition);
    }

    @NonNull
    private FolderTitleRV.Alignment getViewAlignment(@NonNull View view) {
        // Both rectangles are in global coordinates, so they can be compared directly.
        Rect viewRect = new Rect();
        Rect rvRect = new Rect();
        getGlobalVisibleRect(rvRect);
        view.getGlobalVisibleRect(viewRect);

        int centerX = rvRect.centerX();
        // CENTER when the item's visible part covers the strip's centre point; otherwise the
        // item's left edge against the centre x picks the side.
        if (viewRect.contains(centerX, rvRect.centerY())) {
            return FolderTitleRV.Alignment.CENTER;
        }
        if (viewRect.left > centerX) {
            return FolderTitleRV.Alignment.RIGHT;
        }
        return FolderTitleRV.Alignment.LEFT;
    }

    enum Alignment {LEFT, CENTER, RIGHT}
}
