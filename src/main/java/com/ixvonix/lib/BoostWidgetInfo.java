/*
 * A workspace item type for the boost widget; when saved, it also writes its title as text, or
 * null when it has none.
 */
package com.ixvonix.lib;

/**
 * The boost widget as a workspace item: a ring with the memory in use that boosts when tapped
 * (BoostWidgetView).
 */
public class BoostWidgetInfo extends ItemInfo {

    /** The item type it is stored under. */
    public static final int ITEM_TYPE = 100;

    public BoostWidgetInfo() {
        itemType = ITEM_TYPE;
    }

    @Override
    void onAddToDatabase(android.content.Context context, android.content.ContentValues values) {
        super.onAddToDatabase(context, values);
        values.put("title", title != null ? title.toString() : null);
    }
}
