/*
 * SQLiteOpenHelper runs onCreate once, when the database file is first opened with no tables. The
 * id primary key allows one row per id, and resource_status holds the enum's names as text.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloaded 3D wallpapers, one row per id in table local_wallpaper.
 */
public final class DisplacementWallpaperDatabaseHelper extends SQLiteOpenHelper {

   private static final String DATABASE_NAME = "displacement_wallpaper.db";
   private static final int DATABASE_VERSION = 1;

   public DisplacementWallpaperDatabaseHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE local_wallpaper (id TEXT PRIMARY KEY, name TEXT, author TEXT, thumbnail TEXT,"
              + " preview_zip TEXT, content_zip TEXT, resource_status TEXT, ki TEXT)");
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }
}
