/*
 * Opens the SQLite database that stores recently launched components, with one row per flattened
 * component name and a timestamp. When the database is first created, it builds the table and
 * imports the string set stored under the recent_apps preference key. The helper opens the
 * database through a DatabaseContext wrapper around the supplied context.
 */
package com.ixvonix.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.launcher3.LauncherApplication;
import com.crashlytics.android.Crashlytics;

import java.util.Set;

public final class RecentAppsDatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE_NAME = "recent_apps";
    private static final String DATABASE_NAME = "recent_apps.db";
    private static final int DATABASE_VERSION = 1;
    public static final Companion Companion = new Companion();

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createTable(db);
        this.migrateLegacyData(db);
    }

    private final void createTable(SQLiteDatabase db) {
        // Because component is the primary key, each component appears at most once.
        db.execSQL("CREATE TABLE IF NOT EXISTS recent_apps (component TEXT PRIMARY KEY, timestamp INTEGER NOT NULL DEFAULT 0);");
    }

    // Copies the recent apps formerly kept in shared preferences into the new table.
    private final void migrateLegacyData(SQLiteDatabase db) {
        // A null set means there is nothing to import, and no transaction is started.
        Set<String> entries = PreferenceHelper.getPreferences((Context) LauncherApplication.getInstance()).getStringSet("recent_apps", null);
        if (entries != null) {
            try {
                db.beginTransaction();
                for (String entry : entries) {
                    // Each entry has its own try, so an entry whose ComponentKey cannot be built
                    // is logged and skipped without stopping the others.
                    try {
                        ComponentKey key = new ComponentKey((Context) LauncherApplication.getInstance(), entry);
                        ContentValues values = new ContentValues();
                        values.put("component", key.componentName.flattenToString());
                        // A timestamp of 1 ranks imported entries below any entry written with
                        // System.currentTimeMillis when rows are read newest first.
                        values.put("timestamp", Integer.valueOf(1));
                        db.insert("recent_apps", null, values);
                    } catch (Exception e) {
                        Crashlytics.logException((Throwable) e);
                    }
                }
                // Marking success after the loop commits every inserted row. The endTransaction
                // call in finally always closes the transaction, and it rolls back only if an
                // exception escaped before this line.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Crashlytics.logException((Throwable) e);
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch(oldVersion) {
        case 1:
        default:
        }
    }

    public RecentAppsDatabaseHelper(Context context) {
        super((Context)(new DatabaseContext(context)), "recent_apps.db", (SQLiteDatabase.CursorFactory)null, 1);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
