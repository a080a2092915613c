/*
 * Holds an item's place and size on the home screen together with its title, description and user,
 * and writes the place into database columns. Subclasses supply an intent and a disabled state,
 * and add their own columns after calling the base write. writeBitmap stores an icon as PNG bytes
 * under icon.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * An item on the home screen: where it stands (container, screen, cell) and what it shows.
 */
public class ItemInfo {

    public static final int NO_ID = -1;

    /** Container id of the desktop. */
    public static final int CONTAINER_DESKTOP = -100;

    /** Container id of the hotseat. */
    public static final int CONTAINER_HOTSEAT = -101;

    public long id = NO_ID;

    /** 0 an app, 1 a shortcut, 10 a deep shortcut; the app's own widgets use others. */
    public int itemType;

    public long container = NO_ID;

    public long screenId = -1;

    public int cellX = -1;

    public int cellY = -1;

    public int spanX = 1;

    public int spanY = 1;

    public int rank = 0;

    public CharSequence title;

    public CharSequence contentDescription;

    public UserHandleCompat user;

    public ItemInfo() {
        // A new item belongs to the current user until it is set otherwise.
        user = UserHandleCompat.myUserHandle();
    }

    public ItemInfo(ItemInfo info) {
        copyFrom(info);
    }

    /**
     * Copies field by field, so title, description and user become shared references rather than
     * duplicates.
     */
    public void copyFrom(ItemInfo info) {
        id = info.id;
        itemType = info.itemType;
        container = info.container;
        screenId = info.screenId;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        rank = info.rank;
        title = info.title;
        contentDescription = info.contentDescription;
        user = info.user;
    }

    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        // This is null whenever getIntent is, as it always is in this base class.
        return intent == null ? null : intent.getComponent();
    }

    public boolean isDisabled() {
        return false;
    }

    /**
     * id and title are not written here; subclasses add columns such as the folder's title.
     */
    void onAddToDatabase(Context context, ContentValues values) {
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screenId);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
        values.put("rank", rank);
    }

    static void writeBitmap(ContentValues values, Bitmap bitmap) {
        // A null bitmap leaves the icon column out of the values entirely.
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            values.put("icon", out.toByteArray());
        }
    }
}
