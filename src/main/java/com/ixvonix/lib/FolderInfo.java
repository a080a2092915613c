/*
 * Keeps a folder's items in a list whose index is each item's rank, and the rank fixes the item's
 * cell row by row. Adding appends the item and stamps the folder's id as its container. Removing
 * closes the gap and returns the items that moved, so they can be saved again.
 */
package com.ixvonix.lib;

import android.content.ContentValues;
import android.content.Context;

import com.android.launcher3.folder.FolderIcon;

import java.util.ArrayList;

/**
 * A folder on the home screen: its title and the icons in it, in rank order. Its items are
 * stored with the folder's id as their container.
 */
public class FolderInfo extends ItemInfo {

    /** The item type it is stored under. */
    public static final int ITEM_TYPE = 2;

    public final ArrayList<ShortcutInfo> contents = new ArrayList<>();

    public FolderInfo() {
        itemType = ITEM_TYPE;
    }

    /** Whether it holds as many items as a folder takes (FolderIcon.RANK_LIMIT). */
    public boolean isFull() {
        return contents.size() >= FolderIcon.RANK_LIMIT;
    }

    /** Puts the item last in the folder; its place is its rank. */
    public void add(ShortcutInfo item) {
        // Items take the folder's current id, so the id must be assigned before adding; add
        // doesn't check isFull.
        item.container = id;
        item.rank = contents.size();
        // Rank fills cells row by row: with 4 columns, rank 5 is cellX 1, cellY 1.
        item.cellX = item.rank % FolderIcon.NUM_COLUMNS;
        item.cellY = item.rank / FolderIcon.NUM_COLUMNS;
        item.screenId = 0;
        contents.add(item);
    }

    /** Takes the item out; the ones after it move up a rank. Returns those whose rank changed. */
    public ArrayList<ShortcutInfo> remove(ShortcutInfo item) {
        ArrayList<ShortcutInfo> moved = new ArrayList<>();
        if (contents.remove(item)) {
            for (int i = 0; i < contents.size(); i++) {
                ShortcutInfo info = contents.get(i);
                // Only the items behind the removed one have fallen a place. An item that isn't in
                // the folder changes nothing and gives an empty list.
                if (info.rank != i) {
                    info.rank = i;
                    info.cellX = i % FolderIcon.NUM_COLUMNS;
                    info.cellY = i / FolderIcon.NUM_COLUMNS;
                    moved.add(info);
                }
            }
        }
        return moved;
    }

    @Override
    void onAddToDatabase(Context context, ContentValues values) {
        super.onAddToDatabase(context, values);
        values.put("title", title != null ? title.toString() : null);
    }
}
