/*
 * Runs as a bound service that scans running apps and then kills the background processes of apps
 * marked enabled, each phase on its own AsyncTask. Through the BatteryServiceBinder returned from
 * onBind, refresh starts a ScanTask, updateAppsList starts a KillTask on the given items, and
 * registerCallback stores the remote callback. Both tasks notify that callback alongside an
 * optional local BatteryListener. The scanning and killing flags stop a second task of the same
 * kind from starting until the first posts its result. Results are delivered from the main-thread
 * hooks, with the remote callback read under lock.
 */
package com.obtetix.lib.mc.services;

import com.test.launcher.vn.R;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.ixvonix.lib.BoostStats;
import com.ixvonix.lib.SystemUtils;
import com.obtetix.lib.mc.models.MCAppsListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Scans running applications and kills their background processes
 */
public class MCBatteryService extends Service {
    /**
     * Label given to items whose package lookup fails in createItem.
     */
    public static final String SYSTEM_PROCESS_NAME = "System process";

    private ScanTask scanTask;
    private KillTask killTask;

    /**
     * Set when a scan starts and cleared only in reportApps; while it is true, startScan does
     * nothing.
     */
    private boolean scanning = false;
    /**
     * Set when a kill run starts and cleared only in reportResult; while it is true, startCleaning
     * ignores new item lists.
     */
    private boolean killing = false;
    private BatteryListener listener;
    /**
     * Guards remoteCallback, which registerCallback replaces from binder calls while the task
     * hooks read it on the main thread.
     */
    private final Object lock = new Object();
    private IMCBatteryServiceCallback remoteCallback = null;
    private BatteryServiceBinder binder = new BatteryServiceBinder();

    // current progress
    private int progressIndex;

    // total size of running applications
    private long totalBytes;
    private long cleanedBytes;
    /**
     * Counts kill steps that freed memory in the current run; its value before each increment is
     * sent as the second progress value.
     */
    private long killedCount;

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both tasks makes their loops stop at the next isCancelled check once the
        // service is destroyed.
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        if (killTask != null) {
            killTask.cancel(true);
        }
        scanTask = null;
        killTask = null;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getUsedMemory() {
        // Derived as total minus available memory from SystemUtils, so it is in whatever unit
        // those two helpers share.
        return SystemUtils.getTotalMemory(this) - SystemUtils.getAvailableMemory(this);
    }

    public void startScan() {
        // Only one scan runs at a time; a second call while a scan runs is dropped, not queued.
        if (!scanning) {
            scanning = true;
            this.scanTask = new ScanTask();
            // THREAD_POOL_EXECUTOR lets a scan and a kill run in parallel instead of waiting on
            // AsyncTask's default serial executor.
            this.scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void startCleaning(final List<MCAppsListItem> items) {
        if (!killing) {
            killing = true;
            // The task keeps a reference to this list, not a copy, so the kill loop sees any
            // change made to it during the run.
            this.killTask = new KillTask(items);
            this.killTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isCleaning() {
        return killing;
    }

    public void setListener(final BatteryListener listener) {
        this.listener = listener;
    }

    public interface BatteryListener {
        void onScanFinished(final Context context, final List<MCAppsListItem> result);

        void onScanProgress(final Context context, final int index, final int total, final MCAppsListItem item);

        void onScanStarted(final Context context);

        void onKillProgress(final long freed, final long killed);

        void onKillStarted(final Context context);

        void onKillFinished(final Context context, final int result);
    }

    /**
     * Binder handed to clients in onBind. Each remote method either forwards to the service's own
     * start methods or stores the callback.
     */
    public class BatteryServiceBinder extends IMCBatteryService.Stub {
        @Override
        public void updateAppsList(final List<MCAppsListItem> items) {
            startCleaning(items);
        }

        @Override
        public void registerCallback(@Nullable final IMCBatteryServiceCallback callback) {
            synchronized (lock) {
                // A null callback clears the registration, after which the tasks notify only the
                // local listener.
                remoteCallback = callback;
            }
        }

        @Override
        public void refresh() {
            startScan();
        }
    }

    /**
     * Scans applications
     */
    class ScanTask extends AsyncTask<Void, Object, List<MCAppsListItem>> {
        @Override
        protected List<MCAppsListItem> doInBackground(final Void... params) {
            return scanApps(params);
        }

        @Override
        protected void onPostExecute(final List<MCAppsListItem> result) {
            reportApps(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The local listener and then the remote callback are told before the background work
            // starts. A RemoteException from a dead client is ignored, so the scan still runs.
            if (listener != null) {
                listener.onScanStarted(MCBatteryService.this);
            }
            synchronized (lock) {
                if (remoteCallback != null) {
                    try {
                        remoteCallback.onStarted();
                    } catch (RemoteException e) {
                    }
                }
            }
        }

        protected List<MCAppsListItem> scanApps(Void... params) {
            // Resetting progress and the running total makes a repeated scan start from zero
            // instead of adding to the previous one.
            progressIndex = 0;
            totalBytes = 0L;
            final ArrayList<MCAppsListItem> items = new ArrayList<>();
            try {
                long size;
                String packageName;

                // Up to Android M, process details are read through AndroidProcesses. On later
                // versions the scan lists apps with usage stats in the last minute, which needs
                // the usage access grant.
                if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ) {
                    List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
                    for (AndroidAppProcess process : processes) {
                        if (isCancelled()) {
                            return null;
                        }
                        packageName = process.getPackageName();

                        // Skips entries without a package, and this app's own package, so the
                        // service never lists itself.
                        if (packageName != null && !packageName.equals(getPackageName())) {
                            // Get process details
                            int pid = process.stat().getPid();
                            // The process's resident set size becomes the item size and is added
                            // to totalBytes.
                            size = process.statm().getResidentSetSize();
                            totalBytes += size;

                            // Add detected application to the list
                            final MCAppsListItem item = createItem(items, packageName, pid, size);
                            // Total is the size of the whole process list, including skipped
                            // entries, so the last reported index can stay below total minus one.
                            publishProgress(progressIndex++, processes.size(), item);
                        }
                    }
                } else {
                    if ( hasUsageStatsPermission() ) {
                        UsageStatsManager ums = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);

                        if (ums == null) {
                            // Without the usage stats service the scan ends with the empty list;
                            // without the usage access grant it also ends empty, because this
                            // whole block is skipped.
                            return items;
                        }

                        long currentTime = System.currentTimeMillis();
                        List<UsageStats> lists = ums.queryUsageStats(UsageStatsManager.INTERVAL_BEST, currentTime - (60 * 1000), currentTime);

                        if ( lists == null || lists.isEmpty() ) {
                            // An empty window returns null rather than an empty list, so
                            // onScanFinished and onAppsUpdated can receive null.
                            return null;
                        }

                        long memory = SystemUtils.getUsedMemory(MCBatteryService.this);
                        double cp = 0.6;
                        // Each app gets an equal share of 60 percent of used memory as its base.
                        // With used memory 1,000,000 and 4 entries, baseSize is 600,000 / 4 =
                        // 150,000.
                        long baseSize = (long) (((float) memory * cp) / lists.size());

                        // Adding a random extra share of memory to each app to simulate varying usage
                        Random rand = new Random();
                        double percent = 0.4;

                        for (int i = 0; i < lists.size(); i++){
                            if (isCancelled()) {
                                return null;
                            }
                            packageName = lists.get(i).getPackageName();

                            if (packageName != null && !packageName.equals(getPackageName())){
                                // rate ranges from 0.01 to 0.10, so the extra is 1 to 10 percent
                                // of 40 percent of used memory. With used memory 1,000,000 and
                                // baseSize 150,000, each size lands between 154,000 and 190,000.
                                float rate = (rand.nextInt(10) + 1) / 100.0F;
                                size = baseSize + (long) (rate * (memory * percent));
                                // pid is 0 because usage stats carry no process id.
                                final MCAppsListItem item = createItem(items, packageName, 0, size);
                                totalBytes += size;
                                publishProgress(progressIndex++, lists.size(), item);
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // Also reached after a swallowed exception, returning the items collected before it.
            return items;
        }

        @Override
        protected void onProgressUpdate(final Object... values) {
            super.onProgressUpdate(values);

            if (listener != null) {
                // values hold the index, total and item passed to publishProgress; the ints were
                // boxed as Integer and are unboxed here.
                listener.onScanProgress(MCBatteryService.this, (int) values[0], (int) values[1], (MCAppsListItem) values[2]);
            }
            synchronized (lock) {
                if (remoteCallback != null) {
                    try {
                        remoteCallback.onItemChanged((int) values[0], (int) values[1], (MCAppsListItem) values[2]);
                    } catch (RemoteException e) {
                    }
                }
            }
        }

        protected void reportApps(final List<MCAppsListItem> result) {
            super.onPostExecute(result);
            // Clearing the flag here, on the main thread, is what allows the next startScan to
            // run.
            scanning = false;

            if (listener != null) {
                listener.onScanFinished(MCBatteryService.this, result);
            }
            synchronized (lock) {
                if (remoteCallback != null) {
                    try {
                        remoteCallback.onAppsUpdated(result);
                    } catch (RemoteException e) {
                    }
                }
            }
        }

        /**
         * Creates application item
         */
        private MCAppsListItem createItem(final List<MCAppsListItem> items, final String packageName, final int pid, final long size) {
            Drawable icon;
            String name;
            // Items start disabled, so an app is selected for killing only when its package lookup
            // succeeds and both filters pass.
            Boolean enabled = false;

            try {
                final PackageManager pm = getPackageManager();
                name = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
                icon = pm.getApplicationIcon(packageName);

                // The filter is a single string resource and contains does a substring test, so
                // any package name that appears anywhere inside it is excluded. Names containing
                // "launcher" are excluded as well.
                String packageToAvoid = getResources().getString(R.string.mc_filter_app);
                if (packageName != null && !packageToAvoid.contains(packageName) && !packageName.contains("launcher")) {
                    enabled = true;
                }
            } catch (Exception e) {
                // A package that the PackageManager can't resolve is shown as a system process
                // with the default icon and stays disabled.
                name = SYSTEM_PROCESS_NAME;
                icon = getResources().getDrawable(R.drawable.mc_system_default_icon);
            }

            final MCAppsListItem item = new MCAppsListItem(packageName, name, icon, 0, size, pid, enabled);
            // Adds the item to the caller's list in place; with a null list the item is only
            // returned.
            if (items != null) {
                items.add(item);
            }
            return item;
        }

        /**
         * Only MODE_ALLOWED counts. MODE_DEFAULT, a denied mode or any exception while reading the
         * mode all give false.
         */
        @TargetApi(19)
        private boolean hasUsageStatsPermission() {
            try {
                final AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                final int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), getPackageName());
                return (mode == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
            }
            return false;
        }
    }

    /**
     * Kills applications in background
     */
    class KillTask extends AsyncTask<Void, Long, Long> {
        private List<MCAppsListItem> items;

        KillTask(final List<MCAppsListItem> items) {
            this.items = items;
        }

        @Override
        protected Long doInBackground(final Void... params) {
            return killAppsInBackground(params);
        }

        @Override
        protected void onPostExecute(final Long result) {
            reportResult(result);
        }

        @Override
        protected void onProgressUpdate(final Long... values) {
            reportProgress(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onKillStarted(MCBatteryService.this);
            }
            synchronized (lock) {
                if (remoteCallback != null) {
                    try {
                        // The remote notification sent as the kill phase starts is onStopped.
                        remoteCallback.onStopped();
                    } catch (RemoteException e) {
                    }
                }
            }
        }

        protected Long killAppsInBackground(Void... params) {
            // Counters are reset for each run so progress from a previous run is not carried over.
            cleanedBytes = 0L;
            killedCount = 0L;

            if (items == null || items.size() == 0) {
                // With nothing to kill, the task skips measuring and reports
                // SystemUtils.getLowMemoryThreshold as its result.
                return SystemUtils.getLowMemoryThreshold(MCBatteryService.this);
            }

            // Available memory before any kill is the baseline. Every later reading is measured
            // against it, so progress values are cumulative, not per app.
            final long before = SystemUtils.getAvailableMemory(MCBatteryService.this);
            for (final MCAppsListItem item : items) {
                // Each item gets its own try, so a failure on one is swallowed and the loop moves
                // on to the next.
                try {
                    if (isCancelled()) {
                        return 0L;
                    }

                    if (item.getEnabled()) {
                        // Kill processes in background.
                        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        manager.killBackgroundProcesses(item.getName());

                        final long cleaned = SystemUtils.getAvailableMemory(MCBatteryService.this) - before;
                        // Only a gain over the baseline is published, and killedCount is
                        // post-incremented, so the first published step reports 0. For example,
                        // with 500,000 available before and 520,000 after a kill, it publishes
                        // (20,000, 0).
                        if (cleaned > 0) {
                            publishProgress(cleaned, killedCount++);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            final long afterTotal = SystemUtils.getAvailableMemory(MCBatteryService.this) - before;
            // If available memory did not rise overall, the result falls back to the low-memory
            // threshold instead of zero or a negative value.
            return afterTotal <= 0 ? SystemUtils.getLowMemoryThreshold(MCBatteryService.this) : afterTotal;
        }

        protected void reportProgress(final Long... values) {
            super.onProgressUpdate(values);
            if (listener != null) {
                // values[0] is the cumulative memory freed since the baseline, and values[1] is
                // killedCount at that step.
                listener.onKillProgress(values[0], values[1]);
            }
            synchronized (lock) {
                if (remoteCallback != null) {
                    try {
                        remoteCallback.onUsageUpdated(values[0], values[1]);
                    } catch (RemoteException e) {
                    }
                }
            }
        }

        protected void reportResult(final Long result) {
            super.onPostExecute(result);
            // Clearing killing here lets the next updateAppsList start a new kill run.
            killing = false;
            if (listener != null) {
                // Both the listener and the remote callback get the result after conversion by
                // BoostStats.bytesToThreeMiB, not the raw value.
                listener.onKillFinished(MCBatteryService.this, BoostStats.bytesToThreeMiB(result));
            }
            synchronized (lock) {
                if (remoteCallback != null) {
                    try {
                        remoteCallback.onLevelChanged(BoostStats.bytesToThreeMiB(result));
                    } catch (RemoteException e) {
                    }
                }
            }
        }
    }
}
