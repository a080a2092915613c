package com.obtetix.lib.mc.services;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.obtetix.lib.mc.models.MCAppsListItem;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;

/**
 * Per-package stats observer. Each callback counts the latch down once, so the thread waiting on
 * the latch resumes when all packages have reported, or after the 5-second cutoff.
 */
class MCCleanerService$ScanTask$1
  extends IPackageStatsObserver.Stub
{
  final MCCleanerService.ScanTask this$1;
  final CountDownLatch val$latch;
  final Lock val$lock;
  final List val$items;
  final ApplicationInfo val$info;
  final long val$baseValue;
  final List val$applications;

  MCCleanerService$ScanTask$1(MCCleanerService.ScanTask task, CountDownLatch latch, Lock lock, List items,
      ApplicationInfo info, long baseValue, List applications)
  {
    super();
    this$1 = task;
    val$latch = latch;
    val$lock = lock;
    val$items = items;
    val$info = info;
    val$baseValue = baseValue;
    val$applications = applications;
  }

  @Override
  public void onGetStatsCompleted(PackageStats stats, boolean succeeded)
    throws RemoteException
  {
    long now = System.currentTimeMillis();
    // Release all waiters once 5 seconds have passed since the first callback
    if ((this$1.firstCallbackTime != 0L) && (now - this$1.firstCallbackTime >= 5000L)) {
      synchronized (val$latch)
      {
        while (val$latch.getCount() > 0L) {
          val$latch.countDown();
        }
        return;
      }
    }
    if (this$1.firstCallbackTime == 0L) {
      this$1.firstCallbackTime = System.currentTimeMillis();
    }
    // If another callback holds the lock, this one waits for it; the latch is then counted
    // down.
    val$lock.lock();
    {
      try
      {
        MCAppsListItem item;
        if ((stats != null) && (succeeded))
        {
          // The random value is 1000..50999.
          item = MCCleanerService.ScanTask.createItemFromStats(this$1, val$items, stats, this$1.this$0.random.nextInt(50000) + 1000L, val$baseValue);
        }
        else
        {
          item = MCCleanerService.ScanTask.createItemFromPackage(this$1, val$items, val$info.packageName, this$1.this$0.random.nextInt(50000) + 1000L, val$baseValue);
        }
        if (item != null)
        {
          this$1.this$0.totalMemory = this$1.this$0.totalMemory + item.getMemory();
        }
        // Pre-incremented, so the first report carries 1.
        this$1.publishProgress(++this$1.processedCount, val$applications.size(), item);
      }
      catch (Exception ignored) {}finally
      {
        val$lock.unlock();
      }
    }
    synchronized (val$latch)
    {
      val$latch.countDown();
      return;
    }
  }
}
