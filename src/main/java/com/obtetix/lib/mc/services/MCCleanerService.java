/*
 * Runs the cache scan and the clean, and reports both to one registered callback. startClean
 * launches a ScanTask on AsyncTask's thread pool. Its worker asks the package manager for every
 * other app's sizes; each PackageSizeObserver answer builds an item under a shared lock, adds to
 * totalMemory, publishes progress and counts down a latch. The worker waits on that latch for at
 * most SCAN_CUTOFF_MS and hands a copy of the items to onPostExecute on the main thread, so the
 * callback hears onStart, onAppCleaned per app and then onAppsLoaded. Every call into the callback
 * holds callbackLock, so registerCallback must come before startClean or the events are dropped.
 */
package com.obtetix.lib.mc.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StatFs;

import com.ixvonix.lib.BoostStats;
import com.obtetix.lib.mc.models.MCAppsListItem;
import com.test.launcher.vn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Bound service of the junk cleaner. startClean scans the installed apps' caches and reports each
 * app and then the list; cancelClean ends the session: a scan still running stops, the caches are
 * cleaned, and the client hears the free space before and after, the outcome and the end.
 */
public class MCCleanerService extends Service {
    /**
     * A scan stops waiting for the apps' sizes after this long.
     */
    private static final long SCAN_CUTOFF_MS = 5000L;

    /**
     * Shared by all observers of a scan for the jitter added to estimated sizes; Random's methods
     * are thread-safe, so concurrent callbacks may draw from it.
     */
    final Random random = new Random();
    /**
     * Sum of the sizes of the apps found by the current scan; 0 after reset.
     */
    long totalMemory;

    /**
     * Kept so reset and finishClean can cancel the running scan; null when none runs.
     */
    private ScanTask scanTask;
    /**
     * True from startScan until onPostExecute, reset or finishClean; while it is true, a further
     * startClean starts nothing.
     */
    private boolean scanning = false;
    /**
     * Guards callback: each call into it and its replacement in registerCallback hold this lock,
     * so a callback is never swapped out partway through a report.
     */
    private final Object callbackLock = new Object();
    private IMCCleanerServiceCallback callback;
    private final CleanerServiceBinder binder = new CleanerServiceBinder();

    /**
     * What a client does with the events of a clean session, on its main thread.
     */
    public interface CleanerListener {
        void onScanStarted(Context context);

        void onScanProgress(Context context, int position, int size, MCAppsListItem app);

        void onScanFinished(Context context, List<MCAppsListItem> apps);

        void animateResultItems(Context context);

        void onCleanFinished(Context context, boolean success);

        void onSizeUpdated(long beforeBytes, long afterBytes);
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount reports a different state and so gives false.
     */
    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a scan still waiting on its latch, so no scan task outlives the service.
        reset();
    }

    private void startScan() {
        // A startClean during a scan is ignored instead of starting a second task that would share
        // totalMemory and the callback.
        if (!scanning) {
            scanning = true;
            scanTask = new ScanTask(this);
            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void reset() {
        if (scanTask != null) {
            // cancel(true) interrupts the worker, which ends its latch wait early; a cancelled
            // AsyncTask skips onPostExecute, so scanning has to be cleared here.
            scanTask.cancel(true);
            scanTask = null;
        }
        scanning = false;
        // getCleanedSize reports 0 until the next scan adds sizes.
        totalMemory = 0;
    }

    /**
     * This app's own caches are deleted here; the other apps' caches only where the platform lets
     * an app ask for it (CLEAR_APP_CACHE), without waiting for it.
     */
    private void finishClean() {
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }
        scanning = false;
        // Read before anything is deleted; reportCleaned reads the free space again afterwards, so
        // the client gets both figures.
        long before = getFreeBytes();
        // The non-short-circuit & still empties the external cache when the internal one failed;
        // cleaned is true only if both succeeded, and a null directory counts as success.
        boolean cleaned = deleteContents(getCacheDir()) & deleteContents(getExternalCacheDir());
        try {
            getPackageManager().freeStorageAndNotify(Long.MAX_VALUE, null);
        } catch (Exception ignored) {
            // Refused where the platform keeps CLEAR_APP_CACHE to itself.
        }
        reportCleaned(before, cleaned);
    }

    /**
     * Deletes everything under dir but not dir itself; a null directory, or one that cannot be
     * listed, yields true with nothing deleted.
     */
    private static boolean deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        boolean deleted = true;
        if (files != null) {
            for (File file : files) {
                // Children go first because File.delete fails on a non-empty directory; && skips a
                // directory whose contents failed, and &= keeps the failure while the loop goes
                // on. Example: one deletable file plus a subdirectory holding an undeletable file
                // gives false, yet the first file is gone.
                deleted &= (!file.isDirectory() || deleteContents(file)) && file.delete();
            }
        }
        return deleted;
    }

    private void reportCleaned(long before, boolean succeeded) {
        // The three calls share one hold of the lock, so they reach the same callback in the order
        // size, result, finish; a RemoteException ends the report silently.
        synchronized (callbackLock) {
            if (callback != null) {
                try {
                    callback.onSizeUpdate(before, getFreeBytes());
                    callback.onResult(succeeded);
                    callback.onFinish();
                } catch (RemoteException ignored) {
                }
            }
        }
    }

    private static long getFreeBytes() {
        // Measures the data partition, where getCacheDir lies; space freed on external storage
        // does not show in these figures.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        return statFs.getAvailableBytes();
    }

    /**
     * Scans the installed apps (this one left out). Each app's sizes come back through
     * PackageSizeObserver; where the platform gives none, an estimate stands in.
     */
    static class ScanTask extends AsyncTask<Void, Object, List<MCAppsListItem>> {
        final MCCleanerService service;
        /**
         * Set by the first observer callback; the 5-second release in onGetStatsCompleted counts
         * from this moment, not from the start of the scan.
         */
        long firstCallbackTime = 0L;
        /**
         * Sent as the progress position; only changed while the observers' lock is held.
         */
        int processedCount = 0;

        ScanTask(MCCleanerService service) {
            this.service = service;
        }

        @Override
        protected void onPreExecute() {
            synchronized (service.callbackLock) {
                if (service.callback != null) {
                    try {
                        service.callback.onStart();
                    } catch (RemoteException ignored) {
                    }
                }
            }
        }

        @Override
        protected List<MCAppsListItem> doInBackground(Void... voids) {
            PackageManager pm = service.getPackageManager();
            List<ApplicationInfo> applications = new ArrayList<>();
            // This app is left out so it never appears in its own clean list.
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                if (!info.packageName.equals(service.getPackageName())) {
                    applications.add(info);
                }
            }
            // Zeroed at the start of each scan, so the total covers only this scan's apps.
            service.totalMemory = 0;
            List<MCAppsListItem> items = new ArrayList<>();
            // Returning here also keeps the division below from dividing by zero, which would
            // throw.
            if (applications.isEmpty()) {
                return items;
            }
            // The estimated clean size is spread over the apps.
            long baseValue = BoostStats.estimateCleanSize(service) / applications.size();
            // One count per app; each observer callback counts down once, so the wait ends when
            // every app has answered.
            CountDownLatch latch = new CountDownLatch(applications.size());
            Lock lock = new ReentrantLock();
            for (ApplicationInfo info : applications) {
                // A cancel between requests stops issuing them; a cancelled task's result goes to
                // onCancelled, not onPostExecute.
                if (isCancelled()) {
                    return items;
                }
                IPackageStatsObserver.Stub observer = new PackageSizeObserver(
                        this, latch, lock, items, info, baseValue, applications);
                try {
                    pm.getPackageSizeInfo(info.packageName, observer);
                } catch (Exception e) {
                    // Android 8 and later no longer answer this call.
                    try {
                        // Answering on this thread with null stats makes the observer use the
                        // estimate and still count the latch down, so a refused request does not
                        // hold the wait until the cutoff.
                        observer.onGetStatsCompleted(null, false);
                    } catch (RemoteException ignored) {
                    }
                }
            }
            try {
                // Returns when all apps have answered, after SCAN_CUTOFF_MS, or when cancel(true)
                // interrupts it; in each case the items gathered so far are returned.
                latch.await(SCAN_CUTOFF_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
            // Copied under the observers' lock so no item is half-added; answers arriving later
            // still add to items and totalMemory but not to the returned list.
            lock.lock();
            try {
                return new ArrayList<>(items);
            } finally {
                lock.unlock();
            }
        }

        void publishProgress(int current, int total, MCAppsListItem item) {
            // Packs current, total and item in that order; onProgressUpdate reads them back by the
            // same positions.
            publishProgress(new Object[] {current, total, item});
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            synchronized (service.callbackLock) {
                if (service.callback != null) {
                    try {
                        service.callback.onAppCleaned((int) values[0], (int) values[1], (MCAppsListItem) values[2]);
                    } catch (RemoteException ignored) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(List<MCAppsListItem> items) {
            // Cleared on the main thread so the next startClean can scan again.
            service.scanning = false;
            synchronized (service.callbackLock) {
                if (service.callback != null) {
                    try {
                        service.callback.onAppsLoaded(items);
                    } catch (RemoteException ignored) {
                    }
                }
            }
        }

        /**
         * The app's cache, or the estimate when it reports none.
         */
        static MCAppsListItem createItemFromStats(ScanTask task, List items, PackageStats stats, long random, long baseValue) {
            // Worked example: cache 2,048 plus external 0 gives 2,048; with both 0, baseValue
            // 66,666 and random 1,234 give 68,900.
            long cache = stats.cacheSize + stats.externalCacheSize;
            return createItem(task, items, stats.packageName, cache > 0 ? cache : baseValue + random);
        }

        static MCAppsListItem createItemFromPackage(ScanTask task, List items, String packageName, long random, long baseValue) {
            return createItem(task, items, packageName, baseValue + random);
        }

        /**
         * Like the boost list's items: the name holds the package and the package holds the label.
         */
        @SuppressWarnings("unchecked")
        private static MCAppsListItem createItem(ScanTask task, List items, String packageName, long size) {
            PackageManager pm = task.service.getPackageManager();
            String label;
            Drawable icon;
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                label = pm.getApplicationLabel(info).toString();
                icon = pm.getApplicationIcon(info);
            } catch (PackageManager.NameNotFoundException e) {
                label = packageName;
                icon = task.service.getResources().getDrawable(R.drawable.mc_system_default_icon);
            }
            MCAppsListItem item = new MCAppsListItem(packageName, label, icon, size, 0, 0, true);
            // Callers hold the observers' lock, so the shared list is changed by one thread at a
            // time.
            items.add(item);
            return item;
        }

        /**
         * Per-package stats observer. Each callback counts the latch down once, so the thread waiting on
         * the latch resumes when all packages have reported, or after the 5-second cutoff.
         */
        static class PackageSizeObserver
          extends IPackageStatsObserver.Stub
        {
          final MCCleanerService.ScanTask task;
          final CountDownLatch latch;
          final Lock lock;
          final List items;
          final ApplicationInfo info;
          final long baseValue;
          final List applications;

          PackageSizeObserver(MCCleanerService.ScanTask task, CountDownLatch latch, Lock lock, List items,
              ApplicationInfo info, long baseValue, List applications)
          {
            super();
            this.task = task;
            this.latch = latch;
            this.lock = lock;
            this.items = items;
            this.info = info;
            this.baseValue = baseValue;
            this.applications = applications;
          }

          @Override
          public void onGetStatsCompleted(PackageStats stats, boolean succeeded)
            throws RemoteException
          {
            long now = System.currentTimeMillis();
            // Release all waiters once 5 seconds have passed since the first callback
            if ((task.firstCallbackTime != 0L) && (now - task.firstCallbackTime >= 5000L)) {
              synchronized (latch)
              {
                // Counting the latch to zero lets the waiting worker return at once; this callback
                // adds no item, so its app is left out of the list.
                while (latch.getCount() > 0L) {
                  latch.countDown();
                }
                return;
              }
            }
            if (task.firstCallbackTime == 0L) {
              task.firstCallbackTime = System.currentTimeMillis();
            }
            // If another callback holds the lock, this one waits for it; the latch is then counted
            // down.
            lock.lock();
            {
              try
              {
                MCAppsListItem item;
                // Null stats come from the fallback in doInBackground; a failed query is handled
                // the same way, with an estimate.
                if ((stats != null) && (succeeded))
                {
                  // The random value is 1000..50999.
                  item = MCCleanerService.ScanTask.createItemFromStats(task, items, stats, task.service.random.nextInt(50000) + 1000L, baseValue);
                }
                else
                {
                  item = MCCleanerService.ScanTask.createItemFromPackage(task, items, info.packageName, task.service.random.nextInt(50000) + 1000L, baseValue);
                }
                if (item != null)
                {
                  // The sum grows with each answer, so getCleanedSize read during a scan gives a
                  // partial total.
                  task.service.totalMemory = task.service.totalMemory + item.getMemory();
                }
                // Pre-incremented, so the first report carries 1.
                task.publishProgress(++task.processedCount, applications.size(), item);
              }
              catch (Exception ignored) {}finally
              {
                lock.unlock();
              }
            }
            // Reached even when building the item threw, because that exception is caught above;
            // without this count-down the worker would wait until the cutoff.
            synchronized (latch)
            {
              latch.countDown();
              return;
            }
          }
        }
    }

    private class CleanerServiceBinder extends IMCCleanerService.Stub {
        @Override
        public void startClean() {
            startScan();
        }

        @Override
        public void cancelClean() {
            // Despite its name, this performs the clean: it stops any scan, deletes caches and
            // reports.
            finishClean();
        }

        @Override
        public long getCleanedSize() {
            return totalMemory;
        }

        @Override
        public void reset() {
            MCCleanerService.this.reset();
        }

        @Override
        public void registerCallback(IMCCleanerServiceCallback cb) {
            synchronized (callbackLock) {
                // Replaces any earlier callback, so only the last registered client hears events;
                // null silences them.
                callback = cb;
            }
        }
    }
}
