/*
 * Shows one folder as a page: a name field above a FolderCellLayout whose icons are built from
 * FolderInfo.contents and placed by rank. As a drag source, it records the icon being dragged;
 * when the drop completes, it either shows that icon again or removes it and rebinds. As a drop
 * target, registered only while attached, it adds dropped shortcuts to the model, the grid and the
 * database. The pager calls onPageShown, onPageHidden, onRestored and setExpanded, which gate
 * drops through the shown flag. Renaming starts in startEditingFolderName and is committed by
 * doneEditingFolderName on Done, on focus loss, or when the page hides or collapses.
 */
package com.android.launcher3.folder;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.ixvonix.lib.DragOptions;
import com.ixvonix.lib.DragSource;
import com.ixvonix.lib.DropTarget;
import com.ixvonix.lib.FolderInfo;
import com.ixvonix.lib.ItemInfo;
import com.ixvonix.lib.ShortcutInfo;
import com.test.launcher.vn.R;

/**
 * An open folder, one page of the apps-and-folder pager: its name and its icons in rank order.
 * Icons dragged out of it leave it; icons dropped on it join it while it has room.
 */
public class Folder extends LinearLayout implements DragSource, DropTarget,
        TextView.OnEditorActionListener {

    /**
     * The model this page shows; bind replaces it, and drops and removals change it in place.
     */
    public FolderInfo info;
    private Launcher launcher;
    private FolderCellLayout content;
    private EditText folderName;
    /** Whether the folder is the page the pager shows; only then does it take drops. */
    private boolean shown;
    /**
     * Only setExpanded writes this; collapsing also clears shown.
     */
    private boolean expanded;
    /** The icon being dragged out of the folder, or null. */
    private View dragSourceView;

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A page for the folder, its icons bound. */
    public static Folder fromXml(Launcher launcher, FolderInfo info) {
        // Inflated with no parent, so the pager decides where the page goes.
        Folder folder = (Folder) LayoutInflater.from(launcher).inflate(R.layout.user_folder, null);
        folder.launcher = launcher;
        // Must come after launcher is set, because addIcon builds every icon through it.
        folder.bind(info);
        return folder;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = (FolderCellLayout) findViewById(R.id.folder_content);
        folderName = (EditText) findViewById(R.id.folder_name);
        folderName.setOnEditorActionListener(this);
        // Leaving the field by focus commits the name, just as pressing Done does.
        folderName.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    doneEditingFolderName();
                }
            }
        });
    }

    public void bind(FolderInfo info) {
        this.info = info;
        folderName.setText(info.title);
        folderName.setHint(R.string.folder_hint_text);
        // Cleared first so that a second bind, such as the one after a removal, does not stack
        // duplicate icons.
        content.removeAllViews();
        for (ShortcutInfo item : info.contents) {
            addIcon(item);
        }
    }

    private View addIcon(ShortcutInfo item) {
        View icon = launcher.createShortcut(item);
        icon.setId(launcher.getViewIdForItem(item));
        // The cell comes from item.rank, not from list position, so two items sharing a rank land
        // on the same cell.
        content.addViewForRank(icon, item.rank);
        return icon;
    }

    public FolderCellLayout getContent() {
        return content;
    }

    /** The folder's icons, in rank order. */
    public java.util.List<ShortcutInfo> getItems() {
        return info.contents;
    }

    public void setFolderNameVisible(boolean visible) {
        folderName.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows the name field, focused, to rename the folder. */
    public void startEditingFolderName() {
        setFolderNameVisible(true);
        folderName.requestFocus();
        folderName.selectAll();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(folderName, 0);
    }

    /** Keeps the name typed, stored, on the folder's icon and the pager's titles. */
    public void doneEditingFolderName() {
        // Returns early when the field is hidden, so the many callers (focus loss, page hidden,
        // collapse) can call it repeatedly without writing twice.
        if (folderName.getVisibility() != VISIBLE) {
            return;
        }
        // Trimmed before comparing, so "  Games " stored as "Games" counts as no change and causes
        // no database write.
        String name = folderName.getText().toString().trim();
        if (!name.equals(String.valueOf(info.title))) {
            info.title = name;
            // Stored first, then the launcher is told so it can refresh the icon and pager titles.
            launcher.getAppChooserListener().updateItemInDatabase(info);
            launcher.onFolderRenamed(this);
        }
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(folderName.getWindowToken(), 0);
        folderName.clearFocus();
        setFolderNameVisible(false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is handled; other actions return false and keep their default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            doneEditingFolderName();
            return true;
        }
        return false;
    }

    public void onPageShown() {
        shown = true;
    }

    public void onPageHidden() {
        shown = false;
        // Hiding the page commits any rename in progress.
        doneEditingFolderName();
    }

    /** The pager opened again on this folder. */
    public void onRestored() {
        shown = true;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (!expanded) {
            // A collapsed folder takes no drops until onPageShown or onRestored sets shown again.
            shown = false;
            doneEditingFolderName();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, and unregistered before detaching, so the controller
        // never offers drops to a page that has left the window.
        launcher.getDragController().addDropTarget(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        launcher.getDragController().removeDropTarget(this);
        super.onDetachedFromWindow();
    }

    /** Starts dragging one of the folder's icons. */
    public void beginDrag(View icon) {
        // Remembered so onDropCompleted can restore or remove this exact view.
        dragSourceView = icon;
        launcher.getWorkspace().beginDragShared(icon, new Point(), this, new DragOptions());
    }

    @Override
    public boolean isDropEnabled() {
        // Needs both the pager's flag and the view actually being visible with its ancestors.
        return shown && isShown();
    }

    /** An icon joins while the folder has fewer than FolderIcon.RANK_LIMIT; its own icon comes back. */
    @Override
    public boolean acceptDrop(DropTarget.DragObject d) {
        // Only shortcuts whose itemType is 0 pass.
        if (!(d.dragInfo instanceof ShortcutInfo) || d.dragInfo.itemType != 0) {
            return false;
        }
        // The folder's own icon is always let back in, even when the folder is full, because it is
        // still counted among the contents.
        return d.dragSource == this || !info.isFull();
    }

    @Override
    public void onDrop(DropTarget.DragObject d) {
        // Its own icon dropped back changes nothing here; onDropCompleted sees target == this and
        // shows the icon again.
        if (d.dragSource == this && dragSourceView != null) {
            return;
        }
        ShortcutInfo item = (ShortcutInfo) d.dragInfo;
        // An item with NO_ID has no database row yet, which decides between add and update below.
        boolean stored = item.id != ItemInfo.NO_ID;
        // Checked again at drop time; a full folder cancels the drag instead of adding.
        if (info.isFull()) {
            launcher.getDragController().cancelDrag();
            return;
        }
        // Added to the model first, then its view is placed by item.rank.
        info.add(item);
        View icon = addIcon(item);
        if (stored) {
            launcher.getAppChooserListener().updateItemInDatabase(item);
        } else {
            launcher.getAppChooserListener().addItemToDatabase(item);
        }
        d.deferDragViewCleanupPostAnimation = false;
        icon.setVisibility(VISIBLE);
    }

    @Override
    public void getDropRegionInDragLayer(Rect outRect) {
        // The drop region is the grid only, so the name field above it is not part of it.
        launcher.getDragLayer().getDescendantRectRelativeToSelf(content, outRect);
    }

    @Override
    public boolean supportsAppInfo() {
        return true;
    }

    @Override
    public boolean supportsDelete() {
        return true;
    }

    /**
     * An icon another target took out of the folder leaves it and the ones after it move up; one
     * not taken shows again where it was.
     */
    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete,
            boolean success) {
        View icon = dragSourceView;
        // Cleared before any branch, so the next drag starts with no stale source whatever happens
        // here.
        dragSourceView = null;
        if (icon == null) {
            return;
        }
        // Kept when not taken, or taken by a target that leaves it here (uninstall, hide: the
        // app leaves once uninstalled or hidden)
        if (target == this || !success || d.dragInfo.container == info.id) {
            icon.setVisibility(VISIBLE);
            return;
        }
        content.removeView(icon);
        // Each item that info.remove returns is written back to the database.
        for (ShortcutInfo moved : info.remove((ShortcutInfo) d.dragInfo)) {
            launcher.getAppChooserListener().updateItemInDatabase(moved);
        }
        // A full rebind redraws every remaining icon at its current rank.
        bind(info);
    }
}
