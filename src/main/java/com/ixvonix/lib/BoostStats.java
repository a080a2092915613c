/*
 * Static helpers that estimate clean size and boost percent and read battery state, using storage
 * and memory totals and timestamps stored in CleanPrefs. The estimates grow with time since the
 * last recorded clean or boost and are damped inside fixed cooldown windows. The take methods hand
 * back a cached value once and refill it with a new random figure, while setters let other code
 * preload those values.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.Random;

public class BoostStats {
    private static final long BOOST_COOLDOWN_MS = 1000L * 60L * 30L; // 30 min
    private static final long BATTERY_COOLDOWN_MS = 1000L * 60L * 30L; // 30 min
    public static final long CLEAN_COOLDOWN_MS = 1000L * 60L * 10L; // 10 min

    private static final int DEFAULT_PERCENT = 73;
    private static int cachedPercent = 0;

    private static final long ONE_MONTH_MS = 1000L * 60L * 60L * 24L * 30L;

    public static final int SCORE_THRESHOLD = 60;
    private static long cachedFreeSize = 0;
    private static String pendingMessage = "";
    private static float cachedRatio;

    private static Random random = new Random();

    /**
     * Returns a share of total storage. The share runs from 1% to 30% after a recorded clean and
     * from 10% to 30% otherwise, rising with the time since that clean or since install.
     */
    public static long estimateCleanSize(Context context) {
        // Clean can reach up to 30% of the total size
        double total = SystemUtils.getTotalStorageSize();
        // Totals above this threshold are replaced by one fixed figure before scaling.
        if (total > 19327352832.0) {
            total = 20218558545.92;
        }

        // Without a context, the capped total itself is returned.
        if (context == null) {
            return (long) total;
        }

        long latestCleaned = CleanPrefs.getSharedPrefs().getLong("key_latest_cleaned", 0);
        boolean successCleaned = true;
        // With no clean recorded, time is measured from install and the lower bound rises from 1%
        // to 10%.
        if (latestCleaned <= 0) {
            successCleaned = false;
            latestCleaned = SystemUtils.getAppInstallTime(context);
        }

        long diff = Math.abs(System.currentTimeMillis() - latestCleaned);
        double factor = 1;
        // The factor is 0 only when the install time also came back as 0, giving the minimum
        // share.
        if (latestCleaned == 0) {
            factor = 0;
        } else if (diff >= ONE_MONTH_MS) {
            factor = 1;
        } else {
            // Cubic ease-out over one month: 15 days gives r = 0.5 and factor = 1 - 0.125 = 0.875,
            // so after a recorded clean the result is 0.29 × 0.875 + 0.01 ≈ 26.4% of the total.
            double r = 1 - (diff * 1.0) / (double) ONE_MONTH_MS;
            factor = 1 - Math.pow(r, 3);
        }

        if (successCleaned) {
            return (long) ((0.29f * factor + 0.01f) * total);
        }
        return (long) ((0.2f * factor + 0.1f) * total);
    }

    /**
     * Returns used memory as a percentage of total, or DEFAULT_PERCENT without a context or
     * readable sizes. Within BOOST_COOLDOWN_MS of the last boost, the multiplier grows linearly
     * from 0.7 to 1.0. Example: 80% used, 15 minutes after a boost, gives 80 × 0.85 = 68. With no
     * boost recorded, the stored 0 makes the gap huge and the raw percent is returned.
     */
    public static int estimateBoostPercent(Context context) {
        if (context == null) {
            return DEFAULT_PERCENT;
        }

        long occupied = SystemUtils.getUsedMemory(context);
        long total = SystemUtils.getTotalMemory(context);

        int percent = DEFAULT_PERCENT;
        if (occupied > 0 && total > 0) {
            percent = (int) (occupied * 100 / total);
        }

        long lastBoost = CleanPrefs.getSharedPrefs().getLong("key_latest_boosted", 0);
        long diff = Math.abs(System.currentTimeMillis() - lastBoost);
        if (diff > BOOST_COOLDOWN_MS) {
            return percent;
        }

        return (int) (percent * (0.7f + 0.3f * diff / BOOST_COOLDOWN_MS));
    }

    /**
     * A null context reports true; with no boost recorded, the gap from 0 exceeds the cooldown, so
     * the result is false.
     */
    public static boolean isRecentlyBoosted(Context context) {
        if (context == null) {
            return true;
        }

        long lastBoost = CleanPrefs.getSharedPrefs().getLong("key_latest_boosted", 0);
        long diff = Math.abs(System.currentTimeMillis() - lastBoost);
        return diff <= BOOST_COOLDOWN_MS;
    }

    public static boolean needsBatteryOptimize(Context context) {
        if (context == null) {
            return true;
        }

        long lastBoost = CleanPrefs.getSharedPrefs().getLong("key_latest_battery_optimized", 0);
        long diff = Math.abs(System.currentTimeMillis() - lastBoost);
        return diff > BATTERY_COOLDOWN_MS;
    }

    /**
     * Reads the sticky ACTION_BATTERY_CHANGED intent by registering a null receiver. The
     * temperature is in tenths of a degree Celsius, so 312 becomes 31.2. Any failure, including a
     * null intent, returns a fixed fallback.
     */
    public static float readBatteryTemperature(Context context) {
        int temperature = 0;
        try {
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            temperature = intent.getIntExtra("temperature", 0);
        } catch (Exception ignored) {
            return 47.1f;
        }

        return 0.1f * temperature;
    }

    public static float getBatteryLevel(Context context) {
        try {
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // A fraction, not a percent: level 45 of scale 100 gives 0.45.
            return level / (float) scale;
        } catch (Exception e) {
            return 0.55f;
        }
    }

    /**
     * Integer division by 8 MiB (8,388,608 bytes): 100 MiB gives 12.
     */
    public static int bytesToEightMiB(long bytes) {
        return (int) (bytes / (8 * 1024 * 1024));
    }

    /**
     * Integer division by 3 MiB: 100 MiB gives 33.
     */
    public static int bytesToThreeMiB(long bytes) {
        return (int) (bytes / (3 * 1024 * 1024));
    }

    public static float getBatteryTemperature(Context context) {
        return readBatteryTemperature(context);
    }

    public static float randomScoreFactor(Random random) {
        if (random == null) {
            random = new Random();
        }

        // nextInt(7) yields 0 to 6, so the factor is one of 2.0, 2.3 and so on up to 3.8. A null
        // argument gets a fresh Random.
        final float factor = 2 + 0.3f * random.nextInt(7);
        return factor;
    }

    public static void setCachedPercent(int cachedPercent) {
        BoostStats.cachedPercent = cachedPercent;
    }

    /**
     * Returns the stored value and replaces it with a new random figure in 8 MiB units. If nothing
     * was stored (0), the fresh figure is returned. Example: 20% of 4 GiB is about 819 MiB, which
     * gives 102.
     */
    public static int takeCachedPercent() {
        int percent = cachedPercent;
        cachedPercent = bytesToEightMiB(computeRandomFreeSize());
        return percent == 0 ? cachedPercent : percent;
    }

    public static void setCachedFreeSize(long cachedFreeSize) {
        BoostStats.cachedFreeSize = cachedFreeSize;
    }

    /**
     * Works like takeCachedPercent but in bytes.
     */
    public static long takeCachedFreeSize() {
        long freeSize = cachedFreeSize;
        cachedFreeSize = computeRandomFreeSize();
        return freeSize == 0 ? cachedFreeSize : freeSize;
    }

    public static void setPendingMessage(String pendingMessage) {
        BoostStats.pendingMessage = pendingMessage;
    }

    /**
     * Returns the message once, then resets it to empty.
     */
    public static String takePendingMessage() {
        String message = pendingMessage;
        pendingMessage = "";
        return message;
    }

    public static void setCachedRatio(float ratio) {
        cachedRatio = ratio;
    }

    public static float getCachedRatio() {
        return cachedRatio;
    }


    /**
     * Boost amount is randomized into 5%-29% of the total memory
     */
    private static long computeRandomFreeSize() {
        // The int-times-float product is a float, so the percentage is applied at float precision
        // before the cast to long.
        return (long) (0.01f * (0 + random.nextInt(25) + 5) * SystemUtils.getTotalMemory(AppRuntime.getAppContext()));
    }
}
