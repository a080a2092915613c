/*
 * On devices with less than 3 GiB of total RAM, shrinks Glide's default memory cache and bitmap
 * pool in proportion to the RAM. Other devices keep Glide's defaults, and so do devices where the
 * ActivityManager is unavailable, which return before anything is logged.
 */
package com.android.launcher3.util;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.ixvonix.lib.Logger3;

public class GlideMemoryModule implements GlideModule {
    private static final String TAG = GlideMemoryModule.class.getSimpleName();
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        double THREE_GB = 3.0 * 1024 * 1024 * 1024;

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        if (memoryInfo.totalMem < THREE_GB) {
            MemorySizeCalculator calculator = new MemorySizeCalculator(context);

            int memoryCacheSize = calculator.getMemoryCacheSize();
            int bitmapPoolSize = calculator.getBitmapPoolSize();

            // With default sizes of 20 MB and a device of 1.5 GiB, 20 MB × 1.5 / 3 gives 10 MB.
            // The int size times the long totalMem is a long, so the product does not overflow
            // before the division.
            int customMemoryCacheSize = (int) (memoryCacheSize * memoryInfo.totalMem / THREE_GB);
            int customBitmapPoolSize = (int) (bitmapPoolSize * memoryInfo.totalMem / THREE_GB);


            builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
            builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
        }
        // Integer division, so a device with 2.9 GiB logs 2.
        Logger3.logVerbose(TAG, "device mem: " + memoryInfo.totalMem / 1024 / 1024 / 1024 + " GB");

        Logger3.logVerbose(TAG, "threshold mem: " + THREE_GB / 1024 / 1024 / 1024 + " GB");

    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
