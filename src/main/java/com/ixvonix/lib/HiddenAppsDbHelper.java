package com.ixvonix.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HiddenAppsDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "hidden_apps.db";
    private static final int DB_VERSION = 1;

    public HiddenAppsDbHelper(Context context) {
        super(new DatabaseContext(context), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /*
     * Component Name is the name of component in database
     * Title is the name of app in database
     * Rank is the order of app
     */
    private void createTables(SQLiteDatabase db){
        // component is the primary key, so there is one row per component. rank defaults to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS hidden_apps (" +
                "component TEXT PRIMARY KEY, title TEXT NOT NULL, rank INTEGER NOT NULL DEFAULT 0" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists, so no migration steps run.
        switch (oldVersion) {
            case 1:
                break;
        }
    }
}
