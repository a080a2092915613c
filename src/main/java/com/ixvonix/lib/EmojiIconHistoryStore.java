/*
 * Keeps a SQLite history of saved emoji icons, one row per file path with its type tag and a
 * timestamp, and reads it back newest first. Both public operations do their database work on
 * RxJava's io scheduler and report to a ResultCallback on the Android main thread. Loading checks
 * each row against EmojiIconFiles.getEmojiIconDir, so only icons whose saved file still exists
 * come back. The open helper lives in a static field that each new store replaces, so all stores
 * use the helper built last.
 */
package com.ixvonix.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.MainThread;

import com.ixvonix.lib.EmojiHistory.EmojiIconHistory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.ixvonix.lib.EmojiIconHistoryStore.EmojiIconHistoryContract.COLUMN_PATH;
import static com.ixvonix.lib.EmojiIconHistoryStore.EmojiIconHistoryContract.COLUMN_TIME;
import static com.ixvonix.lib.EmojiIconHistoryStore.EmojiIconHistoryContract.COLUMN_TYPE;
import static com.ixvonix.lib.EmojiIconHistoryStore.EmojiIconHistoryContract.CREATE_TABLE_SQL;
import static com.ixvonix.lib.EmojiIconHistoryStore.EmojiIconHistoryContract.DROP_TABLE_SQL;
import static com.ixvonix.lib.EmojiIconHistoryStore.EmojiIconHistoryContract.TABLE_NAME;

public class EmojiIconHistoryStore {
    private Context context;

    /**
     * Static and reassigned by every constructor; queued work reads it when it runs, not when it
     * was subscribed.
     */
    public static EmojiIconDbHelper dbHelper;

    public EmojiIconHistoryStore(Context context) {
        this.context = context;
        dbHelper = new EmojiIconDbHelper(this.context);
    }

    /**
     * Inserts or replaces by path: the path is the primary key, so saving the same icon again
     * updates its type and timestamp instead of adding a row, and that moves it to the top of
     * loadEmojiIcons.
     */
    public void saveEmojiIcon(final EmojiIconHistory emojiIcon, final ResultCallback<Boolean> callback) {
        Single.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return insertEmojiIcon();
            }

            public Long insertEmojiIcon() throws Exception {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(COLUMN_PATH, emojiIcon.getEmojiPath());
                values.put(COLUMN_TYPE, emojiIcon.getEmojiType().getTag());
                values.put(COLUMN_TIME, emojiIcon.getTimeStamp());
                // Returns the new row id, or -1 on failure, which handleSaveResult turns into
                // false.
                return db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        handleSaveResult((Long) o);
                    }

                    @MainThread
                    public void handleSaveResult(Long result) {
                        if (callback != null) {
                            callback.onResult(result >= 0);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Exceptions thrown inside the callable, such as a failure to open the
                        // database, arrive here instead of onSuccess.
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    /**
     * An empty table gives an empty list, never null, on the success path.
     */
    public void loadEmojiIcons(final ResultCallback<List<EmojiIconHistory>> callback) {
        Single.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return loadList();
            }

            public List<EmojiIconHistory> loadList() throws Exception {
                List<EmojiIconHistory> list = new ArrayList<>();
                File emojiIconDir = EmojiIconFiles.getEmojiIconDir(context);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Newest first by timestamp; equal timestamps come in whatever order SQLite
                // returns.
                Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_TIME + " DESC");
                if (cursor != null) {
                    try {
                        int pathColIndex = cursor.getColumnIndexOrThrow(COLUMN_PATH);
                        int typeColIndex = cursor.getColumnIndexOrThrow(COLUMN_TYPE);
                        int timeColIndex = cursor.getColumnIndexOrThrow(COLUMN_TIME);
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(pathColIndex);
                            File file = new File(emojiIconDir, path);
                            // Rows whose file is gone are skipped but not deleted from the table.
                            if (file.exists()) {
                                EmojiIconType type = EmojiIconCategory.Companion.getEmojiTypeFromTag(cursor.getString(typeColIndex));
                                long timeStamp = cursor.getLong(timeColIndex);
                                list.add(new EmojiIconHistory(type, path, timeStamp));
                            }
                        }
                    } finally {
                        // Closed in finally so a missing column reported by getColumnIndexOrThrow
                        // does not leave the cursor open.
                        cursor.close();
                    }
                }
                return list;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        handleListResult((List<EmojiIconHistory>) o);
                    }

                    @MainThread
                    public void handleListResult(List<EmojiIconHistory> emojis) {
                        if (callback != null) {
                            callback.onResult(emojis);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    interface ResultCallback<T> {
        void onResult(T result);

        void onError(Throwable error);
    }

    /**
     * At schema version 1; onUpgrade drops and recreates the table, discarding all history
     * whenever DB_VERSION is raised.
     */
    static class EmojiIconDbHelper extends SQLiteOpenHelper {
        public static final int DB_VERSION = 1;
        public static final String DATABASE_NAME = "EmojiIcon.db";

        public EmojiIconDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
            sqLiteDatabase.execSQL(DROP_TABLE_SQL);
            onCreate(sqLiteDatabase);
        }
    }

    public static class EmojiIconHistoryContract {
        public static final String TABLE_NAME = "emojiIconHistory";
        public static final String COLUMN_PATH = "emojiIconPath";
        public static final String COLUMN_TYPE = "emojiIconType";
        public static final String COLUMN_TIME = "timeStamp";

        /**
         * The TEXT PRIMARY KEY on the path supplies the uniqueness that CONFLICT_REPLACE relies
         * on; the timestamp is required.
         */
        static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COLUMN_PATH + " TEXT PRIMARY KEY," +
                COLUMN_TYPE + " TEXT," +
                COLUMN_TIME + " INTEGER NOT NULL)";

        static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

}
