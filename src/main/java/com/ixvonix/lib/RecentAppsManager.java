/*
 * Coordinates the recent-apps table and the RecentAppsInfo list. Database work runs on the worker
 * looper, and each change to the in-memory list is posted to the main looper. Each single-app
 * operation writes or deletes in the database first and mirrors the change into RecentAppsInfo
 * only when the write succeeded or removed a row. loadRecentApps reads rows newest first, keeps
 * those that still resolve to a launcher activity for the current user, and deletes the rest. The
 * two run helpers execute inline when already on their target looper, so nested calls keep their
 * order.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.launcher3.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentAppsManager {
    private static final String TAG = "th";
    /**
     * This lock is held around the load query in loadRecentApps.
     */
    private static final Object DB_LOCK = new Object();
    private Context context;
    /**
     * The list is created once and never replaced, so listeners registered on it survive reloads.
     */
    private RecentAppsInfo recentAppsInfo = new RecentAppsInfo();
    private RecentAppsDatabaseHelper databaseHelper;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler workerHandler;
    private IconCache iconCache;

    public RecentAppsManager(Context context, IconCache iconCache) {
        this.context = context;
        this.databaseHelper = new RecentAppsDatabaseHelper(this.context);
        // runOnWorkerThread compares against this handler's looper to decide between running
        // inline and posting.
        this.workerHandler = new Handler(AppChooserListener.getWorkerLooper());
        this.iconCache = iconCache;
    }

    public RecentAppsInfo getRecentAppsInfo() {
        return this.recentAppsInfo;
    }


    public void loadRecentApps() {
        this.runOnWorkerThread(new Runnable() {
            public void run() {
                final PackageWatcher packageWatcher = PackageWatcher.getInstance(context);
                final ArrayList presentComponentList = new ArrayList();
                final ArrayList appInfos = new ArrayList();
                final SQLiteDatabase db = databaseHelper.getWritableDatabase();
                final String[] query = new String[]{"component", "timestamp"};
                synchronized (RecentAppsManager.DB_LOCK){
                    // Ordering by timestamp DESC makes appInfos newest first, and RecentAppsInfo
                    // keeps that order.
                    final Cursor cursor = db.query("recent_apps", query, null, (String[]) null, (String) null, (String) null, "timestamp DESC");
                    try {
                        int componentIndex = cursor.getColumnIndexOrThrow("component");
                        int timeMillisecondIndex = cursor.getColumnIndexOrThrow("timestamp");
                        while (cursor.moveToNext()) {
                            String component = cursor.getString(componentIndex);
                            // Rows with an empty component string are neither loaded nor deleted.
                            if (!TextUtils.isEmpty(component)) {
                                // The stored component is resolved as a launcher-category intent
                                // for the current user, and a null result means it no longer maps
                                // to a launcher activity.
                                final LauncherActivityInfoCompat activityInfo = packageWatcher.resolveActivity(new Intent().addCategory("android.intent.category.LAUNCHER").setComponent(ComponentName.unflattenFromString(component)), UserHandleCompat.myUserHandle());
                                if (null == activityInfo) {
                                    // These components are collected here and deleted only after
                                    // the cursor is closed and the lock is released.
                                    presentComponentList.add(component);
                                }else {
                                    appInfos.add(new AppInfo(context, activityInfo, UserHandleCompat.myUserHandle(), iconCache));
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Any failure while reading ends the scan, but apps collected so far are
                        // still published below.
                        e.printStackTrace();
                    } finally {
                        PreferenceHelper.closeQuietly(cursor);
                    }
                }

                // The list is replaced even when appInfos is empty, so each load resets
                // RecentAppsInfo to the table's resolvable rows.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        recentAppsInfo.setRecentApps(appInfos);
                    }
                });
                // Components that no longer resolve to a launcher activity are dropped from the table.
                if (!presentComponentList.isEmpty()) {
                    Iterator iterator = presentComponentList.iterator();

                    while(iterator.hasNext()) {
                        String deleteComponent = (String)iterator.next();
                        String selection = "component = ?";
                        String[] selectionArgs = new String[]{deleteComponent};
                        db.delete("recent_apps", selection, selectionArgs);
                    }
                }
            }
        });
    }

    public void clear() {
        this.runOnMainThread(new Runnable() {
            public void run() {
                recentAppsInfo.clear();
            }
        });
    }

    public void add(final AppInfo appInfo) {
        this.runOnWorkerThread(new Runnable() {
            public void run() {
                final SQLiteDatabase db = databaseHelper.getWritableDatabase();
                final String component = appInfo.componentName.flattenToString();
                if (!TextUtils.isEmpty(component)) {
                    if (PackageWatcher.getInstance(context)
                            .resolveActivity(new Intent().addCategory("android.intent.category.LAUNCHER")
                            .setComponent(ComponentName.unflattenFromString(component)), UserHandleCompat.myUserHandle()) == null) {
                        // An app that does not resolve to a launcher activity is not recorded in
                        // either the table or the list.
                        return;
                    }
                    ContentValues values = new ContentValues();
                    values.put("component", component);
                    // The newest launch has the largest value, so it sorts first on the next load.
                    values.put("timestamp", System.currentTimeMillis());
                    // 5 replaces an existing row for the same component
                    if (db.insertWithOnConflict("recent_apps", null, values, 5) != -1L) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                recentAppsInfo.add(appInfo);
                            }
                        });
                    }

                }
            }
        });
    }

    public void removeItem(final ShortcutInfo shortcutInfo) {
        this.runOnWorkerThread(new Runnable() {
            public void run() {
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                final String component = shortcutInfo.getTargetComponent().flattenToString();
                if (!TextUtils.isEmpty(component)) {
                    // The delete call returns the number of rows removed, and 0 means the
                    // component was not stored, so the list is not touched.
                    final int delete = db.delete("recent_apps", "component = ?", new String[]{component});
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (delete != 0) {
                                recentAppsInfo.removeByComponent(shortcutInfo.getTargetComponent());
                            }

                        }
                    });
                }
            }
        });
    }

    public void removeByPackage(final String packageName) {
        // This starts on the main thread because the package's apps are looked up in
        // RecentAppsInfo, not in the table.
        this.runOnMainThread(new Runnable() {
            public void run() {
                final List<AppInfo> found = recentAppsInfo.getRecentAppsByPackage(packageName);
                if (found == null) {
                    return;
                }
                // Copying the list lets the worker iterate a snapshot that later list changes
                // cannot affect.
                final List<AppInfo> appInfos = new ArrayList<AppInfo>(found);

                runOnWorkerThread(new Runnable() {
                    public void run() {
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        for (final AppInfo appInfo : appInfos) {
                            String component = appInfo.componentName.flattenToString();
                            if (TextUtils.isEmpty(component)) {
                                return;
                            }

                            final int delete = db.delete("recent_apps", "component = ?", new String[]{component});
                            // Each deleted row posts its own removal, so listeners may be notified
                            // once per app.
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (delete != 0) {
                                        recentAppsInfo.remove(appInfo);
                                    }

                                }
                            });
                        }
                    }
                });
            }
        });
    }

    public void removeByComponent(final ComponentName componentName) {
        this.runOnWorkerThread(new Runnable() {
            public void run() {
                final SQLiteDatabase db = databaseHelper.getWritableDatabase();
                final String component = componentName.flattenToString();
                if (!TextUtils.isEmpty(component)) {
                    final int delete = db.delete("recent_apps", "component = ?", new String[]{component});
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (delete != 0) {
                                recentAppsInfo.removeByComponent(componentName);
                            }

                        }
                    });
                }
            }
        });
    }

    public void bindHiddenApps(final AppItemModel hiddenAppsInfo) {
        this.runOnMainThread(new Runnable() {
            public void run() {
                recentAppsInfo.bindHiddenApps(hiddenAppsInfo);
            }
        });
    }

    void runOnWorkerThread(Runnable runnable) {
        // Running inline on the worker looper keeps nested requests in order instead of queuing
        // them behind the current task.
        if (Looper.myLooper() == this.workerHandler.getLooper()) {
            runnable.run();
        } else {
            this.workerHandler.post(runnable);
        }

    }

    void runOnMainThread(Runnable runnable) {
        // On the main looper the runnable runs at once, and from any other thread it is posted to
        // the end of the main queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            this.mainHandler.post(runnable);
        }

    }
}
