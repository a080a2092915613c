/*
 * Keeps a SQLite table of hidden launcher apps and an in-memory AppItemModel in step with it.
 * Database work runs as tasks on a worker looper through runOnWorker, and every change to the
 * model is handed to the main thread through runOnMain, so the table is written off the main
 * thread and the model is changed on it. Each mutator writes to the database first, then posts the
 * matching model change only if the write affected a row. It then reports the affected items
 * through HiddenAppsCallback. loadPreferences sets two visibility flags that are pushed into the
 * model.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager for managing the list of hidden apps.
 */
public class HiddenAppsManager {

    private static final String TAG = "pd";
    /**
     * Static, so it is shared by every instance; it guards only the read in loadHiddenApps, not
     * the writes in the other methods.
     */
    private static final Object LOCK = new Object();

    /**
     * Called on the worker thread, not the main thread, with the items the operation touched.
     */
    public interface HiddenAppsCallback {
        void onHiddenAppsUpdated(ArrayList<ShortcutInfo> apps);
    }

    private Context context;
    private HiddenAppsDbHelper dbHelper;
    private final PackageManager packageManager;
    private final Handler workerHandler;
    /**
     * Bound to the main looper so model updates posted from worker tasks run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Mutated only inside runOnMain tasks, though some lookups read it directly from the worker
     * thread.
     */
    private AppItemModel appsModel = new AppItemModel();
    private boolean visibleInAllApps = false;
    private boolean visibleInSearch = false;

    /**
     * Preferences are read right away, so the model's hide flags are set before any load; the
     * worker looper is borrowed from AppChooserListener.
     */
    public HiddenAppsManager(Context context) {
        this.context = context;
        this.dbHelper = new HiddenAppsDbHelper(context);
        this.workerHandler = new Handler(AppChooserListener.getWorkerLooper());
        this.packageManager = context.getPackageManager();
        this.loadPreferences();
    }

    public void resetModel() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                appsModel.clear();
            }
        });
    }

    /**
     * Both keys default to true when unset, and each value is pushed into the model so filtering
     * follows the stored preference; call again after the preferences change.
     */
    public void loadPreferences() {
        String key = context.getString(R.string.pref_key_visible_in_all_apps);
        visibleInAllApps = PreferenceHelper.getDefaultPreferences(context).getBoolean(key, true);
        appsModel.setHideAllItems(visibleInAllApps);

        key = context.getString(R.string.pref_key_visible_in_search);
        visibleInSearch = PreferenceHelper.getDefaultPreferences(context).getBoolean(key, true);
        appsModel.setHideWorkItems(visibleInSearch);
    }

    /**
     * Rows come back in rank order, and each app is posted to the model as its own main-thread
     * task, so the model fills in that same order.
     */
    public void loadHiddenApps() {
        runOnWorker(new Runnable() {
            @Override public void run() {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ArrayList<String> unknownComponents = new ArrayList<>();

                String[] cols = new String[] {
                    "component",
                    "title",
                    "rank"
                };
                synchronized (LOCK) {
                    Cursor cursor = db.query("hidden_apps", cols,
                            null, null, null, null, "rank ASC");
                    try {
                        int componentIndex = cursor.getColumnIndexOrThrow("component");
                        // The index is not kept, but getColumnIndexOrThrow throws if the column is
                        // missing, which sends the load into the catch block before any row is
                        // read.
                        cursor.getColumnIndexOrThrow("title");
                        int rankIndex = cursor.getColumnIndexOrThrow("rank");

                        while (cursor.moveToNext()) {
                            String componentName = cursor.getString(componentIndex);
                            // Rows with an empty component are skipped, so they are neither loaded
                            // nor queued for deletion.
                            if (TextUtils.isEmpty(componentName)) continue;

                            Intent intent = new Intent()
                                    .addCategory(Intent.CATEGORY_LAUNCHER)
                                    .setComponent(ComponentName.unflattenFromString(componentName));
                            // A null result means no launcher activity now matches this component,
                            // for example after the app was uninstalled.
                            ResolveInfo info = packageManager.resolveActivity(intent, 0);
                            Logger3.logVerbose(TAG, "componentName: " + componentName + ", resolveInfo: " + info);
                            if (info == null) {
                                // Keep track of the unknown component, we want to remove it from
                                // the hidden apps database entirely.
                                unknownComponents.add(componentName);
                                continue;
                            }

                            ShortcutInfo app = ShortcutInfo.fromAppInfo(LauncherActivityInfoCompat.fromResolveInfo(info, context), context);
                            // The stored rank overrides whatever rank fromAppInfo produced, so the
                            // order saved in the table is kept.
                            app.rank = cursor.getInt(rankIndex);

                            runOnMain(new Runnable() { @Override public void run() {
                                appsModel.addItem(app, false);
                            }});
                        }
                    } catch (Exception e) {
                        // Failures are only logged, and the cursor is still closed in finally;
                        // components already collected as unknown are still deleted below.
                        e.printStackTrace();
                    } finally {
                        PreferenceHelper.closeQuietly(cursor);
                    }
                }

                // Delete all unknown components that no longer exist
                if (!unknownComponents.isEmpty()) {
                    for (String cn: unknownComponents) {
                        String where = "component = ?";
                        db.delete("hidden_apps", where, new String[] { cn });
                    }
                }
            }
        });
    }

    public AppItemModel getAppsModel() {
        return appsModel;
    }

    /**
     * Replace the whole hidden apps list with the new list
     */
    public void setHiddenApps(final List<ShortcutInfo> apps, final HiddenAppsCallback callback) {
        // The delete and all inserts share one transaction, so the table is only committed if
        // setTransactionSuccessful is reached; otherwise endTransaction rolls back to the old
        // contents.
        runOnWorker(new Runnable() {
            @Override public void run() {
                final ArrayList<ShortcutInfo> changed = new ArrayList<>();
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    // Clear the entire table
                    db.delete("hidden_apps", null, null);

                    // Insert the hidden apps again
                    ContentValues values = new ContentValues();
                    for (ShortcutInfo info: apps) {
                        String componentName = info.getTargetComponent().flattenToString();
                        if (TextUtils.isEmpty(componentName)) continue;

                        String title = info.title.toString();
                        int rank = info.rank;

                        values.put("component", componentName);
                        values.put("title", title);
                        values.put("rank", rank);

                        // With CONFLICT_IGNORE a rejected row returns -1 instead of throwing, and
                        // that item is left out of changed.
                        if (db.insertWithOnConflict("hidden_apps", null, values,
                                SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                            changed.add(info);
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }

                // The model is replaced entirely with the items whose inserts succeeded.
                runOnMain(new Runnable() { @Override public void run() {
                    appsModel.clear();
                    for (ShortcutInfo info: changed) {
                        appsModel.addItem(info, false);
                    }
                }});

                // This runs on the worker thread and can fire before the posted model rebuild has
                // run.
                if (callback != null) callback.onHiddenAppsUpdated(changed);
            }
        });
    }

    /**
     * Hides one app: inserts its row, and on success marks it with container -1 and adds it to the
     * model. The callback receives the app whether or not the insert succeeded.
     */
    public void addHiddenApp(final ShortcutInfo app, final HiddenAppsCallback callback) {
        runOnWorker(new Runnable() { @Override public void run() {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            String componentName = app.getTargetComponent().flattenToString();
            if (TextUtils.isEmpty(componentName)) return;

            String title = app.title.toString();
            int rank = app.rank;

            ContentValues values = new ContentValues();
            values.put("component", componentName);
            values.put("title", title);
            values.put("rank", rank);

            // A value of -1 means the insert failed or was ignored, in which case the model is
            // left untouched.
            final long insertWithOnConflict = db.insertWithOnConflict("hidden_apps", null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);

            runOnMain(new Runnable() { @Override public void run() {
                if (insertWithOnConflict != -1) {
                    app.container = -1L;
                    appsModel.addItem(app, false);
                }
            }});

            if (callback != null) {
                ArrayList<ShortcutInfo> infos = new ArrayList<>();
                infos.add(app);
                callback.onHiddenAppsUpdated(infos);
            }
        }});
    }

    /**
     * Unhides one app by its flattened component; the model is changed only if at least one row
     * was deleted.
     */
    public void removeHiddenApp(final ShortcutInfo app, final HiddenAppsCallback callback) {
        runOnWorker(new Runnable() { @Override public void run() {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            String componentName = app.getTargetComponent().flattenToString();
            if (TextUtils.isEmpty(componentName)) return;
            String where = "component = ?";

            final int delete = db.delete("hidden_apps", where, new String[]{componentName});

            runOnMain(new Runnable() { @Override public void run() {
                if (delete != 0) {
                    appsModel.removeItem(app, false);
                }
            }});

            if (callback != null) {
                ArrayList<ShortcutInfo> infos = new ArrayList<>();
                infos.add(app);
                callback.onHiddenAppsUpdated(infos);
            }
        }});
    }

    /**
     * Matches come from the in-memory model, not the table, so apps that are not loaded into the
     * model are not removed; a null lookup ends the task with no callback.
     */
    public void removeHiddenAppsForPackage(final String packageName, final HiddenAppsCallback callback) {
        runOnWorker(new Runnable() { @Override public void run() {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            final List<ShortcutInfo> apps = appsModel.findItemsByPackage(packageName);
            if (apps == null) return;
            final ArrayList<ShortcutInfo> removed = new ArrayList<>();
            for (final ShortcutInfo app : apps) {
                String componentName = app.getTargetComponent().flattenToString();
                if (TextUtils.isEmpty(componentName)) return;
                String where = "component = ?";

                final int delete = db.delete("hidden_apps", where, new String[]{componentName});

                // Each removal is posted separately, and removed is filled inside these
                // main-thread tasks, not on the worker.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (delete != 0) {
                            appsModel.removeItem(app, false);
                            removed.add(app);
                        }
                    }
                });
            }

            if (callback != null) {
                callback.onHiddenAppsUpdated(removed);
            }
        }});
    }

    /**
     * Like removeHiddenApp but keyed by a ComponentName, so the caller needs no ShortcutInfo.
     */
    public void removeHiddenComponent(final ComponentName component,
                                      final HiddenAppsCallback callback) {
        runOnWorker(new Runnable() { @Override public void run() {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            String componentName = component.flattenToString();
            if (TextUtils.isEmpty(componentName)) return;
            String where = "component = ?";

            final int delete = db.delete("hidden_apps", where, new String[]{componentName});

            runOnMain(new Runnable() { @Override public void run() {
                if (delete != 0) {
                    appsModel.removeItem(component, false);
                }
            }});

            if (callback != null) {
                ArrayList<ShortcutInfo> infos = new ArrayList<>();
                // Looked up from the model on the worker thread; if no item is found the callback
                // still runs with an empty list.
                ShortcutInfo info = appsModel.findItem(component);
                if (info != null) {
                    infos.add(info);
                }
                callback.onHiddenAppsUpdated(infos);
            }
        }});
    }

    public boolean isVisibleInAllApps() {
        return visibleInAllApps;
    }

    public boolean isVisibleInSearch() {
        return visibleInSearch;
    }

    /**
     * Already on the worker looper, the task runs inline rather than being queued, so tasks
     * started from worker code run immediately and in order.
     */
    void runOnWorker(Runnable r) {
        if (Looper.myLooper() == workerHandler.getLooper()) {
            r.run();
        } else {
            workerHandler.post(r);
        }
    }

    /**
     * On the main thread the task runs immediately; from any other thread it is queued on the main
     * handler.
     */
    void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
