/*
 * Runs a bound Android service that scans apps for memory use and then kills the background
 * processes of apps a client selects, both on AsyncTask worker threads. Each task reports start,
 * progress and finish twice: to an in-process BoostCallback listener and to one remote
 * IMCBoostServiceCallback held under callbackLock. Clients scan first and then pass the resulting
 * items back to start a kill. The scan fills the shared totalMemory and processIndex fields, and
 * the scanning and killing flags keep a second task of the same kind from starting while one runs.
 */
package com.obtetix.lib.mc.services;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.ixvonix.lib.R;
import com.ixvonix.lib.SystemUtils;
import com.obtetix.lib.mc.models.MCAppsListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MCBoostService extends Service
{
    static final String                       DEFAULT_PROCESS_LABEL = "System process"; // Label used when the package cannot be resolved
    // region Private fields
    private ScanAppsTask      scanTask;                       // Task that scans apps
    /**
     * Cancelled in onDestroy; the task itself checks isCancelled between items and returns early.
     */
    private KillAppsTask      killTask;                       // Task that kills background apps
    /**
     * Set by startScan on the calling thread and cleared only in ScanAppsTask.reportResult, so it
     * stays true until a scan's result has been delivered.
     */
    private boolean           scanning = false;               // Indicates that scanning task running
    private boolean           killing  = false;               // Indicates that killing task running
    /**
     * Running index sent as the first progress value; reset to 0 at the start of each scan and
     * raised only for items actually reported.
     */
    private int               processIndex;            // Processed apps counter
    private BoostCallback     listener;               // Listener instance
    /**
     * Reset to 0 by each scan and added to per item, so a reader during a scan sees a partial sum.
     */
    private long              totalMemory;                     // Memory summed over the scanned apps
    private long              freedMemory;                     // Total freed memory
    private long			  killCount;
    /**
     * Single remote client callback; null means no remote client. Read and written only while
     * holding callbackLock.
     */
    private IMCBoostServiceCallback callback = null;
    private final Object callbackLock = new Object();
    /**
     * One binder instance, returned to every client that binds.
     */
    private BoostServiceBinder binder = new BoostServiceBinder();
    // endregion

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    /**
     * Empty constructor: the Android system creates the service, and all setup is done lazily by
     * startScan and startKill.
     */
    public MCBoostService()
	{
	}
	
	@Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // cancel(true) also interrupts the worker thread; a cancelled task gets onCancelled rather
        // than onPostExecute, so its reportResult is not run.
        super.onDestroy();
        if(scanTask != null)
        {
            scanTask.cancel(true);
        }
        
        if(killTask != null)
        {
            killTask.cancel(true);
        }
        
        scanTask = null;
        killTask = null;
    }

    /**
     * Gets the memory summed over the apps found by the last scan
     * @return
     */
    public long getTotalMemory()
    {
        return totalMemory;
    }

    /**
     * Gets the total memory minus the available memory
     * @return
     */
    public long getFreedMemory()
    {
        // Computes device total minus currently available memory as returned by SystemUtils; it
        // does not read the freedMemory field.
        return SystemUtils.getTotalMemory(this) - SystemUtils.getAvailableMemory(this);
    }

    public void startDefaultScan()
    {
        // Default scan does not fall back to enumerating every installed package when usage stats
        // are unavailable.
        startScan(false);
    }

    /**
     * Starts scanning apps
     */
    public void startScan(boolean scanAllPackages)
    {
        // A call made while a scan is running is ignored rather than queued, and the
        // scanAllPackages value passed in that call is dropped.
        if (!scanning)
        {
            scanning = true;
            scanTask = new ScanAppsTask(scanAllPackages);
            // The thread pool executor lets a scan and a kill run at the same time instead of
            // waiting in the serial default queue.
            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Starts killing background apps
     */
    public void startKill(List<MCAppsListItem> items)
    {
        // Same guard as startScan: a second kill request is ignored while one runs, and its item
        // list is discarded.
        if (!killing)
        {
            killing = true;
            killTask = new KillAppsTask(items);
            killTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Determines whether scan is running
     * @return
     */
    public boolean isScanning()
    {
        // Also returned by the binder's isBoostEnabled, so remote clients see the same flag.
        return scanning;
    }

    /**
     * Determines whether killing task is running
     * @return
     */
    public boolean isKilling()
    {
        return killing;
    }

    /**
     * Replaces any earlier listener; passing null stops in-process notifications but leaves the
     * remote callback in place.
     */
    public void setListener(BoostCallback listener)
    {
        this.listener = listener;
    }

    /**
     * Task that scans all applications on device
     */
    class ScanAppsTask extends AsyncTask<Void, Object, List<MCAppsListItem>>
    {
        /**
         * Runs on the main thread before doInBackground; the listener is told first, then the
         * remote callback via onStarted.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if(listener != null)
            {
                listener.onScanStarted(MCBoostService.this);
            }

            synchronized (callbackLock)
            {
                if(callback != null)
                {
                    try
                    {
                        callback.onStarted();
                    }
                    catch (RemoteException ignored)
                    {
                    }
                }
            }
        }

        //region Private fields
        private boolean scanAllPackages  = false;
        //endregion

        public ScanAppsTask(boolean scanAllPackages)
        {
            // Only affects Android N and later when usage access is not granted; see
            // scanInstalledApps.
            this.scanAllPackages = scanAllPackages;
        }

        @Override
        protected List<MCAppsListItem> doInBackground(Void... voids)
        {
            return scanInstalledApps(voids);
        }

        @Override
        protected void onProgressUpdate(Object... values)
        {
            super.onProgressUpdate(values);
            if(listener != null)
            {
                // values is the array published by the scan: [0] running index, [1] maximum count,
                // [2] the new item.
                listener.onScanProgress(MCBoostService.this,
                                        (int)values[0],
                                        (int)values[1],
                                        (MCAppsListItem)values[2]);
            }

            synchronized (callbackLock)
            {
                if(callback != null)
                {
                    try
                    {
                        // A RemoteException, for example when the client process has died, is
                        // ignored so the scan continues.
                        callback.onItemChanged((int)values[0],
                                               (int)values[1],
                                               (MCAppsListItem)values[2]);
                    }
                    catch (RemoteException ignored)
                    {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(List<MCAppsListItem> appsListItems)
        {
            // Result can be null when the system returns no usage stats or no packages; listeners
            // then receive null rather than an empty list.
            reportResult(appsListItems);
        }

        protected void reportResult(List<MCAppsListItem> result)
        {
            super.onPostExecute(result);
            // Cleared before notifying, so a listener that calls startScan from onScanFinished can
            // start a new scan.
            scanning = false;
            if(listener != null)
            {
                listener.onScanFinished(MCBoostService.this, result);
            }

            synchronized (callbackLock)
            {
                if(callback != null)
                {
                    try
                    {
                        // The remote client gets the full list once at the end; per item updates
                        // went through onItemChanged.
                        callback.onAppsUpdated(result);
                    }
                    catch (RemoteException ignored)
                    {
                    }
                }
            }
        }

        // region Private methods
        /**
         * Scans installed apps step-by-step
         * @param params
         * @return
         */
        protected List<MCAppsListItem> scanInstalledApps(Void... params)
        {
            // Reset here, on the worker thread, so totals from a previous scan never mix with this
            // one.
            processIndex = 0;
            totalMemory = 0;
            List<MCAppsListItem> result = new ArrayList<MCAppsListItem>();

            try
            {
                // Three sources are tried in order: the running process list on Android M and
                // earlier, usage stats on later versions when usage access is granted, and the
                // installed package list only if scanAllPackages was set. With none of them the
                // result is an empty list.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
                {
                    // AndroidProcesses reads the running app processes from /proc, which returns
                    // actual per process data on these older versions.
                    List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();

                    for (AndroidAppProcess process : processes)
                    {
                        // If scanning cancelled deliberately - terminate processing now
                        if (isCancelled())
                        {
                            return null;
                        }
                        String packageName = process.getPackageName();

                        // Filter our package process and underfined processes
                        if (packageName != null && !packageName.equals(getPackageName()))
                        {
                            // The value passed on as uid is the process id from the stat file.
                            int uid = process.stat().getPid();
                            // Resident set size from the statm file, so memory in this branch is
                            // measured rather than estimated.
                            long memory = process.statm().getResidentSetSize();
                            totalMemory += memory;

                            MCAppsListItem appsListItem = createAppItem(result, packageName, uid, memory);
                            // Maximum is the size of the whole process list, including processes
                            // skipped by the filter, so the index may finish below max minus one.
                            publishProgress(processIndex++, processes.size(), appsListItem);
                        }
                    }
                }
                else if(hasUsageStatsPermission())
                {
                    UsageStatsManager usageStatsManager = (UsageStatsManager)getSystemService(Context.USAGE_STATS_SERVICE);
                    if(usageStatsManager != null)
                    {
                        long time = System.currentTimeMillis();
                        // Window is the last 60,000 ms (one minute) ending now, so only apps with
                        // recent usage records are listed.
                        final List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - 1000 * 60, time);
                        if (stats == null || stats.isEmpty())
                        {
                            return null;
                        }

                        // Memory figures in this branch are estimates derived from the device's
                        // used memory, not measured per app.
                        long systemLoad = SystemUtils.getUsedMemory(MCBoostService.this);
                        double loadBasePercent = 0.6; // 60% of used memory is spread evenly over the apps
                        // Example: used memory 2,000,000,000 and 10 stats entries gives a base of
                        // 2,000,000,000 × 0.6 / 10 = 120,000,000 per app. The divisor counts every
                        // entry, including our own package which is skipped later.
                        long baseValue = (long) ((float) systemLoad * loadBasePercent / stats.size());

                        // Seeded with the current time, so repeated scans give different
                        // estimates.
                        Random random = new Random(System.currentTimeMillis());

                        for (int idx = 0; idx < stats.size(); idx++)
                        {
                            // If scanning cancelled deliberately - terminate processing now
                            if (isCancelled())
                            {
                                return null;
                            }
                            UsageStats usageStats = stats.get(idx);
                            String packageName = usageStats.getPackageName();

                            // Filter out our package
                            if (packageName != null && !packageName.equals(getPackageName()))
                            {
                                addEstimatedApp(packageName, systemLoad, baseValue, random, result);
                            }
                        }
                    }
                }
                else if(scanAllPackages)
                {
                    // Flags 0 requests package info without extra sections; only package names are
                    // used here.
                    List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
                    // An empty package list returns null rather than an empty list, unlike the
                    // no-source case.
                    if(packageInfos == null || packageInfos.isEmpty())
                    {
                        return null;
                    }

                    long systemLoad = SystemUtils.getUsedMemory(MCBoostService.this);
                    double loadBasePercent = 0.6; // 60% of used memory is spread evenly over the apps
                    // Same estimate as the usage stats branch, but spread over every installed
                    // package.
                    long baseValue = (long) ((float) systemLoad * loadBasePercent / packageInfos.size());

                    Random random = new Random(System.currentTimeMillis());

                    for (int idx = 0; idx < packageInfos.size(); idx++)
                    {
                        // If scanning cancelled deliberately - terminate processing now
                        if (isCancelled())
                        {
                            return null;
                        }
                        PackageInfo info = packageInfos.get(idx);
                        String packageName = info.packageName;

                        // Filter out our package
                        if (packageName != null && !packageName.equals(getPackageName()))
                        {
                            // Any exception in this or the other branches ends the whole loop, so
                            // later packages are not scanned.
                            addEstimatedApp(packageName, systemLoad, baseValue, random, result);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // Return what was collected so far
            }

            return result;
        }

        /**
         * Creates new estimated item and fill collection
         * @param packageName
         * @param systemLoad
         * @param baseValue
         * @param random
         * @param result
         */
        private void addEstimatedApp(@NonNull String packageName, long systemLoad, long baseValue, @NonNull Random random, @NonNull List<MCAppsListItem> result)
        {
            // Repeats the caller's own-package check, so this method can be called without it.
            if (!packageName.equals(getPackageName()))
            {
                // Add a random share of 1% to 10% of 40% of the used memory
                final int maxVolatilityPercent = 10;
                // nextInt(10) yields 0 to 9, so randomNum is 1 to 10 and factor 0.01 to 0.10.
                int randomNum = random.nextInt(maxVolatilityPercent) + 1;
                float factor = (float)randomNum / 100f;
                // Example: used memory 2,000,000,000 and randomNum 5 gives 0.05 × 800,000,000 =
                // 40,000,000.
                double volatilityPercent = factor * (systemLoad * 0.4);

                // Continuing the example, 120,000,000 + 40,000,000 = 160,000,000. With 10 apps and
                // none filtered, the summed estimate falls between 64% and 100% of used memory.
                long rndValue = baseValue + (long) volatilityPercent;

                // Estimated items carry uid 0 since no process is behind them.
                MCAppsListItem appsListItem = createAppItem(result, packageName, 0, rndValue);
                totalMemory += rndValue;
                // Max is the list size after adding, so it equals the index plus one: the first
                // item is published as (0, 1, item).
                publishProgress(processIndex++, result.size(), appsListItem);
            }
        }

        /**
         * Creates new instance of application item
         * @param collection List the item is added to, may be null
         * @param packageName Package name of the app
         * @param uid User id of the process
         * @param memory Memory used by the app
         */
        private MCAppsListItem createAppItem(List<MCAppsListItem> collection, String packageName, int uid, long memory)
        {
            String label;
            Drawable icon;
            // Stays false when the package lookup fails, so unresolved processes cannot be
            // selected for killing.
            Boolean enabled = false;

            try
            {
                PackageManager packageManager = getPackageManager();
                // Throws NameNotFoundException for a name that is not an installed package, which
                // sends control to the fallback label and icon.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                label = packageManager.getApplicationLabel(applicationInfo).toString();
                icon = packageManager.getApplicationIcon(packageName);

                // The filter resource is treated as one string; contains() is a substring test, so
                // any package whose name appears anywhere inside that text is excluded.
                String defaultFilter = getResources().getString(R.string.mc_filter_app);

                // Packages whose name contains launcher are also kept disabled, and only enabled
                // items are killed by KillAppsTask.
                if (packageName != null && !defaultFilter.contains(packageName) && !packageName.contains("launcher"))
                {
                    enabled = true;
                }
            }
            catch (Exception e) // In case if process is native
            {
                // Fallback covers any exception from the lookup, including a failure loading the
                // label or icon after the info was found.
                label = DEFAULT_PROCESS_LABEL;
                icon = getResources().getDrawable(R.drawable.mc_system_default_icon);
            }

            // Passes 0 as the fourth constructor argument for every item.
            MCAppsListItem item = new MCAppsListItem(packageName, label, icon, 0, memory, uid, enabled);

            // Add item to the list if one is given
            if (collection != null)
            {
                collection.add(item);
            }

            return item;
        }

        /**
         * Determines user granted Usage Stats permission
         * @return
         */
        private boolean hasUsageStatsPermission()
        {
            // Defaults to false, so any failure in the check is treated as not granted.
            boolean hasPermission = false;

            try
            {
                AppOpsManager appOps = (AppOpsManager)getSystemService(Context.APP_OPS_SERVICE);
                // checkOpNoThrow returns a mode instead of throwing; a null AppOpsManager would
                // throw and be caught below.
                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), getPackageName());
                // Only MODE_ALLOWED counts; MODE_DEFAULT, where the decision falls back to the
                // normal permission check, is treated as not granted.
                hasPermission = (mode == AppOpsManager.MODE_ALLOWED);
            }
            catch(Exception e)
            {
            }

            return hasPermission;
        }
        // endregion
    }

    /**
     * Task that kills selected processes
     */
    class KillAppsTask extends AsyncTask<Void, Long, Long>
    {

        @Override
        protected Long doInBackground(Void... voids)
        {
            // Returns the amount of memory reported as freed, delivered to reportResult on the
            // main thread.
            return killAppsInBackground(voids);
        }

        @Override
        protected void onPostExecute(Long result)
        {
            reportResult(result);
        }

        @Override
        protected void onProgressUpdate(Long... values)
        {
            // values arrive as [0] memory gained so far, [1] kill counter, as published in
            // killAppsInBackground.
            reportProgress(values);
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the main thread before the kill starts; the remote client is notified
            // through onStopped.
            super.onPreExecute();
            if(listener != null)
            {
                listener.onKillStarted(MCBoostService.this);
            }

            synchronized (callbackLock)
            {
                if(callback != null)
                {
                    try
                    {
                        callback.onStopped();
                    }
                    catch (RemoteException ignored)
                    {
                    }
                }
            }
        }

        //region Private fields
        private List<MCAppsListItem> items;
        //endregion

        KillAppsTask(List<MCAppsListItem> items)
        {
            super();
            // Holds the caller's list as given; its items are read on the worker thread while the
            // kill runs.
            this.items = items;
        }

        protected Long killAppsInBackground(Void... params)
        {
            // freedMemory and killCount are reset for each kill run.
            freedMemory = 0;
            killCount = 0;

            // Null or empty input kills nothing and reports the low memory threshold from
            // SystemUtils instead of a measured amount.
            if(items == null || items.size() == 0)
            {
                return SystemUtils.getLowMemoryThreshold(MCBoostService.this);
            }

            // Despite its name, this baseline is the available memory before any kill; gains are
            // measured against it.
            long systemLoad = SystemUtils.getAvailableMemory(MCBoostService.this);

            // Exceptions are caught per item, so one failing package does not stop the rest.
            for(MCAppsListItem item : items)
            {
                try
                {
                    // If killing cancelled deliberately - terminate processing now
                    if(isCancelled())
                    {
                        return 0L;
                    }
                    // Disabled items, such as those createAppItem marked as filtered or
                    // unresolved, are skipped.
                    if(item.getEnabled())
                    {
                        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission
                        // and only affects processes the system considers safe to kill.
                        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        if(!item.getName().equals(getPackageName())) // Don't kill yourself
                            activityManager.killBackgroundProcesses(item.getName());

                        // Gain is cumulative since the start, not for this app alone. Example:
                        // baseline 500,000,000 available, now 520,000,000, reports 20,000,000.
                        long memoryFreed = SystemUtils.getAvailableMemory(MCBoostService.this) - systemLoad;

                        // Progress is published only when available memory rose, so an app whose
                        // kill showed no gain produces no update.
                        if(memoryFreed > 0)
                        {
                            // Post-increment: the first report carries count 0, and killCount
                            // counts only reports with a gain.
                            publishProgress(memoryFreed, killCount++);
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }

            // Final measurement after all items, compared with the same baseline.
            long memoryFreed = SystemUtils.getAvailableMemory(MCBoostService.this) - systemLoad;
            if(memoryFreed <= 0)
            {
                // When no gain is measured, the low memory threshold is reported instead, so the
                // result is never zero or negative unless the task was cancelled.
                memoryFreed = SystemUtils.getLowMemoryThreshold(MCBoostService.this);
            }
            return memoryFreed;
        }

        protected void reportProgress(Long... values)
        {
            super.onProgressUpdate(values);
            if(listener != null)
            {
                // The listener's onKillProgress takes no Context, unlike the other listener
                // methods.
                listener.onKillProgress(values[0], values[1]);
            }

            synchronized (callbackLock)
            {
                if(callback != null)
                {
                    try
                    {
                        // The remote client receives the same two values through onUsageUpdated.
                        callback.onUsageUpdated(values[0], values[1]);
                    }
                    catch (RemoteException ignored)
                    {
                    }
                }
            }
        }

        protected void reportResult(Long result)
        {
            super.onPostExecute(result);
            // Cleared before notifying, so a listener may start another kill from onKillFinished.
            killing = false;
            if(listener != null)
            {
                listener.onKillFinished(MCBoostService.this, result);
            }

            synchronized (callbackLock)
            {
                if(callback != null)
                {
                    try
                    {
                        // The remote client gets the final freed amount through onLevelChanged.
                        callback.onLevelChanged(result);
                    }
                    catch (RemoteException ignored)
                    {
                    }
                }
            }
        }
    }

    /**
     * Listener methods are called from AsyncTask's onPreExecute, onProgressUpdate and
     * onPostExecute, so they run on the main thread.
     */
    public interface BoostCallback
    {
        void onScanStarted(Context owner);
        /**
         * The first int receives the running item index from the scan, not an amount of memory.
         */
        void onScanProgress(Context owner, int freed, int max, MCAppsListItem item);
        void onScanFinished(Context owner, List<MCAppsListItem> result);
        void onKillStarted(Context owner);
        /**
         * freedRAM is cumulative since the kill began and killedCount is the zero-based count of
         * reports with a gain.
         */
        void onKillProgress(long freedRAM, long killedCount);
        void onKillFinished(Context owner, long freedRAM);
    }

    /**
     * Binder interface for bound clients
     */
    public class BoostServiceBinder extends IMCBoostService.Stub
    {

        @Override
        public void setBoostEnabled(boolean enabled)
        {
            // The flag is passed as scanAllPackages; a call while a scan runs is ignored.
            startScan(enabled);
        }

        @Override
        public void registerCallback(@Nullable IMCBoostServiceCallback callback)
        {
            // Locked so the tasks' notification blocks never see the callback change mid-call.
            synchronized (callbackLock)
            {
                // Replaces the previous client; passing null unregisters it.
                MCBoostService.this.callback = callback;
            }
        }

        @Override
        public void updateAppsList(List<com.obtetix.lib.mc.models.MCAppsListItem> item)
        {
            // Starts a kill over the given items, typically those returned by a scan; ignored
            // while a kill runs.
            startKill(item);
        }

        @Override
        public boolean isBoostEnabled()
        {
            // Reports whether a scan is running.
            return isScanning();
        }

        @Override
        public boolean isBoosting()
        {
            // Reports whether a kill is running.
            return isKilling();
        }
    }
}
