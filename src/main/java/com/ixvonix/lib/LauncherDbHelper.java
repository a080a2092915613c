/*
 * Stores the workspace in a single SQLite table. addItem, updateItem and deleteItem each write one
 * item's row, through ItemInfo.onAddToDatabase and keyed by the item's id. loadItems rebuilds the
 * items in screen, row and column order. addItem must come first for a new item, since it sets the
 * id the other writes match on. Rows of the app's own item types are rebuilt from their place
 * columns only; other rows become ShortcutInfo from their intent and icon.
 */
package com.ixvonix.lib;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * The workspace's items (launcher.db, table favorites), one row per item with the columns
 * ItemInfo.onAddToDatabase writes, so the home screen is laid out the same after a restart.
 */
public class LauncherDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "launcher.db";
    /**
     * Raising this number calls onUpgrade, which leaves the table as it is.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "favorites";

    private final Context context;

    public LauncherDbHelper(Context context) {
        super(new DatabaseContext(context), DB_NAME, null, DB_VERSION);
        // The application context, not the caller's, is kept and passed to onAddToDatabase, so the
        // helper holds on to no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title TEXT, intent TEXT, container INTEGER, screen INTEGER, cellX INTEGER, "
                + "cellY INTEGER, spanX INTEGER, spanY INTEGER, itemType INTEGER, "
                + "rank INTEGER NOT NULL DEFAULT 0, restored INTEGER NOT NULL DEFAULT 0, "
                + "iconType INTEGER, iconPackage TEXT, iconResource TEXT, icon BLOB);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores a new item and gives it the row's id. */
    public void addItem(ItemInfo item) {
        ContentValues values = new ContentValues();
        item.onAddToDatabase(context, values);
        // SQLiteDatabase.insert returns -1 when the row can't be written, so after a failed insert
        // the item's id is -1 and later updates and deletes match no row.
        item.id = getWritableDatabase().insert(TABLE, null, values);
    }

    public void updateItem(ItemInfo item) {
        ContentValues values = new ContentValues();
        item.onAddToDatabase(context, values);
        // Matches the row by id, so an item whose id came from neither addItem nor loadItems
        // changes nothing.
        getWritableDatabase().update(TABLE, values, "_id = ?", new String[] {String.valueOf(item.id)});
    }

    public void deleteItem(ItemInfo item) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[] {String.valueOf(item.id)});
    }

    /** The stored items, by screen and cell; rows whose intent can't be read are dropped. */
    public ArrayList<ItemInfo> loadItems() {
        ArrayList<ItemInfo> items = new ArrayList<>();
        // Opened writable, not readable, because rows with an unreadable intent are deleted during
        // the load.
        SQLiteDatabase db = getWritableDatabase();
        // Sorted by screen, then row, then column: on one screen, cellX 3 with cellY 1 comes
        // before cellX 0 with cellY 2, because row 1 is sorted before row 2.
        Cursor c = db.query(TABLE, null, null, null, null, null, "screen, cellY, cellX");
        try {
            while (c.moveToNext()) {
                // The app's own widgets: known by their type, with no intent
                int itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
                ItemInfo widget = itemType == BoostWidgetInfo.ITEM_TYPE ? new BoostWidgetInfo()
                        : itemType == WeatherClockWidgetInfo.ITEM_TYPE ? new WeatherClockWidgetInfo()
                        : itemType == FolderInfo.ITEM_TYPE ? new FolderInfo() : null;
                // These rows get only the columns readPlace reads; their rank, restored flags and
                // icon are not read.
                if (widget != null) {
                    readPlace(c, widget);
                    items.add(widget);
                    continue;
                }
                ShortcutInfo info = new ShortcutInfo();
                // The id is read before parsing so that a failed parse can delete this very row.
                info.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                try {
                    info.intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow("intent")), 0);
                } catch (URISyntaxException | NullPointerException e) {
                    db.delete(TABLE, "_id = ?", new String[] {String.valueOf(info.id)});
                    continue;
                }
                readPlace(c, info);
                // The title that readPlace read is reused as the accessibility description.
                info.contentDescription = info.title;
                info.itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
                info.rank = c.getInt(c.getColumnIndexOrThrow("rank"));
                info.restoredFlags = c.getInt(c.getColumnIndexOrThrow("restored"));
                byte[] icon = c.getBlob(c.getColumnIndexOrThrow("icon"));
                // An app's icon comes from the icon cache, so it follows the installed app.
                if (info.itemType != 0 && icon != null) {
                    info.setIcon(BitmapFactory.decodeByteArray(icon, 0, icon.length));
                    info.hasIconFromDb = true;
                }
                items.add(info);
            }
        } finally {
            c.close();
        }
        return items;
    }

    /** The row's id, title, container, screen, cell and span. */
    private static void readPlace(Cursor c, ItemInfo item) {
        item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        item.title = c.getString(c.getColumnIndexOrThrow("title"));
        item.container = c.getLong(c.getColumnIndexOrThrow("container"));
        item.screenId = c.getLong(c.getColumnIndexOrThrow("screen"));
        item.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
        item.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
        item.spanX = c.getInt(c.getColumnIndexOrThrow("spanX"));
        item.spanY = c.getInt(c.getColumnIndexOrThrow("spanY"));
    }
}
