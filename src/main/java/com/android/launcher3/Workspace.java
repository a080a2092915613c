/*
 * A side-swiped pager of icon grids (CellLayout pages), optionally preceded at position 0 by a
 * single custom content page, that is both where home screen icons are dragged from and where they
 * are dropped. The adapter maps pager positions onto the page list, shifting them by one while the
 * custom page is present, and getCurrentPage/snapToPage undo that shift for callers. A drag runs
 * in a fixed order: beginDragShared hides the icon and records it in dragSourceView, acceptDrop
 * and onDrop look for a folder icon under the drag or else a free cell on the page shown, and
 * onDropCompleted reveals or removes the hidden icon and clears dragSourceView. The scratch
 * tmpRect, tmpCell and tmpPoint are shared by all of these steps, so each step refills them before
 * reading.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.folder.Folder;
import com.ixvonix.lib.DragOptions;
import com.ixvonix.lib.DragSource;
import com.ixvonix.lib.DropTarget;
import com.ixvonix.lib.AppHighlightHelper;
import com.ixvonix.lib.FolderInfo;
import com.ixvonix.lib.ItemInfo;
import com.ixvonix.lib.ShortcutInfo;
import com.ixvonix.lib.TransitionEffectKt;

import java.util.ArrayList;

/**
 * The home screen's pages, swiped side to side. An icon dragged from a page can be dropped on a
 * free cell of the page shown; its new place is stored.
 */
public class Workspace extends ViewPager implements DropTarget, DragSource {

    /** What the home screen shows over or instead of its pages. */
    public enum State {
        NORMAL, SPRING_LOADED, APPS_AND_FOLDER, OVERVIEW, OVERVIEW_HIDDEN, RECOMMEND,
        RECOMMEND_HIDDEN, HIDDEN_APPS, PAGE_EFFECTS
    }

    /** Tested on each item view; the first one it is true for is the answer. */
    public interface ItemOperator {
        boolean evaluate(ItemInfo info, View view);
    }

    /**
     * Only the grid pages; the custom content page is held apart, so a page index here equals the
     * adapter position minus customContentCount().
     */
    private final ArrayList<CellLayout> pages = new ArrayList<>();
    /**
     * Reused by every coordinate lookup; each call overwrites it before reading, so nothing may
     * keep it across calls.
     */
    private final Rect tmpRect = new Rect();
    /**
     * Filled by findDropCell with the chosen cell (x, y); acceptDrop fills it first and onDrop
     * fills it again for the final position.
     */
    private final int[] tmpCell = new int[2];
    private final float[] tmpPoint = new float[2];
    /**
     * Only NORMAL enables drops (see isDropEnabled).
     */
    private State state = State.NORMAL;
    /** The icon being dragged from one of the pages, or null. */
    private View dragSourceView;
    /** The page left of the first one (the performance dashboard), or null. */
    private View customContent;
    private Launcher.CustomContentCallbacks customContentCallbacks;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // With 3 pages and a custom page the pager shows 4 positions.
            return pages.size() + customContentCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With a custom page, position 0 is that page and position 2 is pages.get(1); without
            // one, position 2 is pages.get(2).
            View page = position < customContentCount() ? customContent : pages.get(position - customContentCount());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for a view no longer in the list makes the pager destroy it
            // on notifyDataSetChanged, which is how removed pages leave the screen.
            if (object == customContent) {
                return 0;
            }
            int index = pages.indexOf(object);
            return index < 0 ? POSITION_NONE : index + customContentCount();
        }
    };

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        // The live icons stop while pages scroll and check again where the scroll settled
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int scrollState) {
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    AppHighlightHelper.getInstance().onScrollInteractionBegin();
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    AppHighlightHelper.getInstance().checkToHighlight();
                }
            }
        });
    }

    private int customContentCount() {
        return customContent == null ? 0 : 1;
    }

    /**
     * Puts the view on a page left of the first one; the callbacks hear when it shows, how far it
     * has scrolled in (0 gone, 1 fully shown) and when it hides.
     */
    public void addCustomContentPage(View view, Launcher.CustomContentCallbacks callbacks) {
        // Worked out before customContent is set: adding the first custom page shifts every page
        // one position right, so a shown item 2 becomes 3 and the same page stays in view;
        // replacing an existing custom page adds nothing.
        int current = getCurrentItem() + (customContent == null ? 1 : 0);
        customContent = view;
        customContentCallbacks = callbacks;
        adapter.notifyDataSetChanged();
        setCurrentItem(current, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            private boolean shown;

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // The pager reports the page left of the visible edge, so at position 0 with
                // offset 0.25 the custom page is 0.75 shown; at any other position it is fully
                // gone.
                customContentCallbacks.onScrollProgressChanged(position == 0 ? 1 - offset : 0);
            }

            @Override
            public void onPageSelected(int position) {
                // shown remembers the last report, so onShow and onHide each fire once per change
                // rather than on every selection.
                if (position == 0 && !shown) {
                    customContentCallbacks.onShow(false);
                } else if (position != 0 && shown) {
                    customContentCallbacks.onHide();
                }
                shown = position == 0;
            }
        });
    }

    /** Pages turn with the transition effect chosen in the page effects setting. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPageTransformer(false, TransitionEffectKt.getCachedTransitionEffect());
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // Read again whenever the window becomes visible, so a transition effect changed in
            // settings while the home screen was hidden applies on return.
            setPageTransformer(false, TransitionEffectKt.getCachedTransitionEffect());
        }
    }

    /** Adds an empty page of countX by countY cells at the end and returns it. */
    public CellLayout addPage(int countX, int countY) {
        // Built in code with no attributes; its size comes only from setGridSize.
        CellLayout page = new CellLayout(getContext(), null);
        page.setGridSize(countX, countY);
        pages.add(page);
        // Without this notification the pager would not show the new page.
        adapter.notifyDataSetChanged();
        return page;
    }

    public void removeAllPages() {
        pages.clear();
        adapter.notifyDataSetChanged();
    }

    public int getPageCount() {
        return pages.size();
    }

    public CellLayout getPageAt(int index) {
        return pages.get(index);
    }

    public int getCurrentPage() {
        // Gives -1 while the custom page is shown, since it sits before page 0.
        return getCurrentItem() - customContentCount();
    }

    /** Shows the page of the index (the pages after the dashboard). */
    public void snapToPage(int index) {
        setCurrentItem(index + customContentCount());
    }

    public long getScreenIdForPage(int index) {
        // The screen id stored for an item is its page index, so removing a page changes the ids
        // of the items on every later page.
        return index;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        AppHighlightHelper.getInstance().checkToHighlight();
    }

    /** The first item view the operator is true for, or null. */
    public View getFirstMatch(ItemOperator operator) {
        // Searched page by page, then in child order within a page; every child's tag is read as
        // an ItemInfo.
        for (CellLayout page : pages) {
            ViewGroup items = page.getShortcutsAndWidgets();
            for (int i = 0; i < items.getChildCount(); i++) {
                View view = items.getChildAt(i);
                if (operator.evaluate((ItemInfo) view.getTag(), view)) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Takes away pages left empty, keeping one, and renumbers the screens of the items behind
     * them.
     */
    public void stripEmptyScreens() {
        // Walks backwards so removals do not shift indexes still to visit, and stops once one page
        // is left; for three empty pages it removes indexes 2 and 1 and keeps 0.
        for (int i = pages.size() - 1; i >= 0 && pages.size() > 1; i--) {
            if (pages.get(i).getShortcutsAndWidgets().getChildCount() == 0) {
                pages.remove(i);
            }
        }
        // The pager drops removed pages here through getItemPosition returning POSITION_NONE.
        adapter.notifyDataSetChanged();
        Launcher launcher = (Launcher) getContext();
        for (int i = 0; i < pages.size(); i++) {
            ViewGroup items = pages.get(i).getShortcutsAndWidgets();
            for (int j = 0; j < items.getChildCount(); j++) {
                ItemInfo info = (ItemInfo) items.getChildAt(j).getTag();
                // Only items whose stored screen differs are rewritten; an item on page 2 becomes
                // screen 1 after page 1 is removed.
                if (info.screenId != getScreenIdForPage(i)) {
                    info.screenId = getScreenIdForPage(i);
                    launcher.getAppChooserListener().updateItemInDatabase(info);
                }
            }
        }
    }

    /**
     * Starts dragging the view: a picture of it follows the finger while the view itself is
     * hidden until the drop.
     */
    public void beginDragShared(View child, Point relativeTouchPos, DragSource source,
            DragOptions options) {
        Launcher launcher = (Launcher) getContext();
        // The bitmap is at least 1 by 1, because Bitmap.createBitmap rejects a zero width or
        // height, as for a view not yet laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(child.getWidth(), 1), Math.max(child.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(b));
        // The drag image starts at the view's position in drag layer coordinates, so it appears
        // exactly over the hidden icon.
        launcher.getDragLayer().getDescendantRectRelativeToSelf(child, tmpRect);
        // Recorded only when the workspace itself is the source; drags from other sources leave
        // dragSourceView null, so onDrop makes a new icon for them.
        if (source == this) {
            dragSourceView = child;
        }
        // Hidden rather than removed, so onDrop can move this same view and onDropCompleted can
        // reveal it again if the drop goes elsewhere.
        child.setVisibility(INVISIBLE);
        launcher.getDragController().startDrag(b, tmpRect.left, tmpRect.top, source,
                (ItemInfo) child.getTag(), options);
    }

    /** The free cell of the page shown nearest to the drag view's centre; false when it's full. */
    private boolean findDropCell(DropTarget.DragObject d, int[] cell) {
        if (pages.isEmpty()) {
            return false;
        }
        CellLayout page = pages.get(getCurrentPage());
        float[] center = d.getVisualCenter(tmpPoint);
        ((Launcher) getContext()).getDragLayer().getDescendantRectRelativeToSelf(page, tmpRect);
        return page.findNearestVacantArea((int) center[0] - tmpRect.left,
                (int) center[1] - tmpRect.top, dragSourceView, cell);
    }

    @Override
    public boolean isDropEnabled() {
        return state == State.NORMAL;
    }

    /**
     * The icon of the page shown that the drag view's centre is over, when the dragged app can
     * go in a folder with it: an app's icon (a new folder) or a folder with room. Else null.
     */
    private View findFolderTarget(DropTarget.DragObject d) {
        // Only a dragged item whose itemType is 0 can form or join a folder.
        if (pages.isEmpty() || d.dragInfo.itemType != 0) {
            return null;
        }
        float[] center = d.getVisualCenter(tmpPoint);
        ViewGroup items = pages.get(getCurrentPage()).getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            View view = items.getChildAt(i);
            ((Launcher) getContext()).getDragLayer().getDescendantRectRelativeToSelf(view, tmpRect);
            // The hidden source icon is skipped so an icon is never dropped onto itself.
            if (view == dragSourceView || !tmpRect.contains((int) center[0], (int) center[1])) {
                continue;
            }
            Object tag = view.getTag();
            boolean app = tag instanceof ShortcutInfo && ((ShortcutInfo) tag).itemType == 0;
            // The first icon under the centre decides: if it is neither such an app nor a folder
            // with room, the result is null and later icons are not checked.
            return app || (tag instanceof FolderInfo && !((FolderInfo) tag).isFull()) ? view : null;
        }
        return null;
    }

    @Override
    public boolean acceptDrop(DropTarget.DragObject d) {
        // The folder target is tried first; only when there is none must the page shown have a
        // free cell.
        return d.dragInfo instanceof ShortcutInfo
                && (findFolderTarget(d) != null || findDropCell(d, tmpCell));
    }

    @Override
    public void onDrop(DropTarget.DragObject d) {
        Launcher launcher = (Launcher) getContext();
        ShortcutInfo info = (ShortcutInfo) d.dragInfo;
        // Both checks are needed: a drag started by this workspace always has dragSourceView set,
        // so a null here means the drag came from elsewhere.
        boolean fromHere = d.dragSource == this && dragSourceView != null;
        View folderTarget = findFolderTarget(d);
        if (folderTarget != null) {
            // Items sit inside a page's shortcuts-and-widgets container, so the parent's parent is
            // the CellLayout.
            if (fromHere) {
                ((CellLayout) dragSourceView.getParent().getParent()).removeView(dragSourceView);
            }
            // The last argument is true when the item already existed, from this workspace or a
            // folder.
            launcher.addToFolder(folderTarget, info, fromHere || d.dragSource instanceof Folder);
            // This path returns without animateViewIntoPosition, unlike the cell path below.
            d.deferDragViewCleanupPostAnimation = false;
            return;
        }
        // Searched again because the drag may have moved since acceptDrop filled tmpCell.
        findDropCell(d, tmpCell);
        View view = fromHere ? dragSourceView : launcher.createShortcut(info);
        // A view can have only one parent, so it is taken off its old page before being added to
        // the page shown.
        if (view.getParent() != null) {
            ((CellLayout) view.getParent().getParent()).removeView(view);
        }
        // Stays invisible while the drag view animates into place at the end of this method.
        view.setVisibility(INVISIBLE);
        info.container = ItemInfo.CONTAINER_DESKTOP;
        info.screenId = getScreenIdForPage(getCurrentPage());
        info.cellX = tmpCell[0];
        info.cellY = tmpCell[1];
        pages.get(getCurrentPage()).addViewToCellLayout(view, -1, launcher.getViewIdForItem(info),
                new CellLayout.LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY), true);
        // Items that already existed are updated; items new to the home screen are inserted.
        if (fromHere || d.dragSource instanceof Folder) {
            launcher.getAppChooserListener().updateItemInDatabase(info);
        } else {
            launcher.getAppChooserListener().addItemToDatabase(info);
        }
        launcher.getDragLayer().animateViewIntoPosition(d.dragView, view, null, null);
    }

    @Override
    public void getDropRegionInDragLayer(Rect outRect) {
        ((Launcher) getContext()).getDragLayer().getDescendantRectRelativeToSelf(this, outRect);
    }

    @Override
    public boolean supportsAppInfo() {
        return true;
    }

    @Override
    public boolean supportsDelete() {
        return true;
    }

    /** An icon not dropped back on the pages shows again where it was. */
    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete,
            boolean success) {
        // A successful drop into a folder removes the hidden icon from its page; a failed drop, or
        // one on any other target, shows it again where it was; a successful drop here was already
        // placed by onDrop. Clearing dragSourceView ends the drag in every case.
        if (dragSourceView != null && success && target instanceof Folder) {
            ((CellLayout) dragSourceView.getParent().getParent()).removeView(dragSourceView);
        } else if (dragSourceView != null && (target != this || !success)) {
            dragSourceView.setVisibility(VISIBLE);
        }
        dragSourceView = null;
    }
}
