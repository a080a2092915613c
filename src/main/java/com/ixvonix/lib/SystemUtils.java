/*
 * Static device helpers for memory, storage, unit conversion, colour blending, random figures, the
 * overlay permission, install time, screen size and the installed-package list. Total memory is
 * resolved once into cachedTotalMemory: from /proc/meminfo on pre-Lollipop devices, else from
 * ActivityManager, else from fixed per-API defaults. getAvailableMemory reads that cache for its
 * random fallback. If ActivityManager reports nothing before getTotalMemory has run, it gives 0.
 * getUsedMemory and getLowMemoryThreshold are derived from these two.
 */
package com.ixvonix.lib;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.obtetix.lib.mc.services.MCCleanerService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SystemUtils {
    private static final int KB = 1024;
    /**
     * 1024³ is 1073741824, which still fits in an int before being widened to long.
     */
    private static final long GB = KB * KB * KB;
    private static final Random random = new Random();
    /**
     * 0 means not resolved yet; any positive value makes getTotalMemory return at once.
     */
    private static long cachedTotalMemory = 0;

    public static long getTotalMemory(Context context) {
        if (cachedTotalMemory > 0) {
            return cachedTotalMemory;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // readTotalMemFromProc returns 0 on any failure, which lets the ActivityManager step
            // run next.
            cachedTotalMemory = readTotalMemFromProc();
        }
        if (cachedTotalMemory > 0) {
            return cachedTotalMemory;
        }
        // MemoryInfo.totalMem only exists from Jelly Bean on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(outInfo);
                cachedTotalMemory = outInfo.totalMem;
            }
        }
        if (cachedTotalMemory > 0) {
            return cachedTotalMemory;
        }

        // Last resort by API level: 512 MiB below Lollipop, 1 GiB up to Marshmallow, 2 GiB from
        // Nougat on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cachedTotalMemory = 512 * 0x100000L;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cachedTotalMemory = GB;
        } else {
            cachedTotalMemory = 2 * GB;
        }

        return cachedTotalMemory;
    }

    /**
     * Reads the first line of /proc/meminfo, keeps only its digits and treats them as kilobytes.
     * E.g. "MemTotal: 2048000 kB" gives 2048000 × 1024 bytes. A line with no digits, or no line at
     * all, throws and yields 0.
     */
    private static long readTotalMemFromProc() {
        try {
            File mInfoProcFile = new File("/proc/meminfo");
            FileInputStream fis = new FileInputStream(mInfoProcFile);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String text = br.readLine();
            StringBuilder sb = new StringBuilder();
            for (char c : text.toCharArray()) {
                if (c >= '0' && c <= '9') {
                    sb.append(c);
                }
            }
            return Long.parseLong(sb.toString()) * KB;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Uses ActivityManager's availMem when it is positive. Otherwise it returns a random 55–84% of
     * the cached total, or 0 if no total has been cached.
     */
    public static long getAvailableMemory(Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            if (outInfo.availMem > 0) {
                return outInfo.availMem;
            }
        }
        if (cachedTotalMemory > 0) {
            return (long) (randomPercent(55, 85) * cachedTotalMemory);
        } else {
            return 0;
        }
    }

    public static long getUsedMemory(Context context) {
        // Either call may use a fresh random fallback, so repeated results can differ.
        return getTotalMemory(context) - getAvailableMemory(context);
    }

    public static long getLowMemoryThreshold(Context context) {
        // E.g. a 2 GiB total gives 644245094 bytes.
        return (long) (getTotalMemory(context) * 0.3);
    }

    /**
     * Byte size of the data partition, plus external storage when that is a separate, non-emulated
     * volume; failures reading the external volume are ignored. Casting the first int operand to
     * long makes each block multiplication run in long.
     */
    @SuppressWarnings("deprecation")
    public static long getTotalStorageSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long totalSize = (long) statFs.getBlockCount() * statFs.getBlockSize();
        if (!Environment.isExternalStorageEmulated() && MCCleanerService.hasExternalStorage()) {
            try {
                StatFs externalStatFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                totalSize += (long) externalStatFs.getBlockCount() * externalStatFs.getBlockSize();
            } catch (Throwable throwable) {
            }
        }

        return totalSize;
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel. E.g. 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
        return (int) (dp * scale + 0.5f);
    }

    @SuppressWarnings("unused")
    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font scale setting.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Linearizes each colour channel of both ARGB values with gamma 2.2, then interpolates all
     * four channels by ratio (0 gives color1, 1 gives color2). It re-encodes with 1/2.2 and
     * repacks, while alpha is interpolated directly. E.g. halfway between black and white, each
     * channel is 0.5 in linear light, and 0.5^(1/2.2) ≈ 0.7297 gives 186 rather than 128.
     */
    public static int blendColors(float ratio, int color1, int color2)
    {
        float a1 = ((color1 >> 24) & 0xff) / 255.0f;
        float r1 = (float) Math.pow((((color1 >> 16) & 0xff)) / 255.0f, 2.2);
        float g1 = (float) Math.pow((((color1 >> 8) & 0xff)) / 255.0f, 2.2);
        float b1 = (float) Math.pow((((color1     ) & 0xff)) / 255.0f, 2.2);
        float a2 = ((color2 >> 24) & 0xff) / 255.0f;
        float r2 = (float) Math.pow((((color2 >> 16) & 0xff)) / 255.0f, 2.2);
        float g2 = (float) Math.pow((((color2 >> 8) & 0xff)) / 255.0f, 2.2);
        float b2 = (float) Math.pow((((color2     ) & 0xff)) / 255.0f, 2.2);
        float a = a1 + ratio * (a2 - a1);
        float r = r1 + ratio * (r2 - r1);
        float g = g1 + ratio * (g2 - g1);
        float b = b1 + ratio * (b2 - b1);
        return Math.round(a * 255) << 24 |
                Math.round((float) (Math.pow(r, 1 / 2.2)) * 255) << 16 |
                Math.round((float) (Math.pow(g, 1 / 2.2)) * 255) << 8  |
                Math.round((float) (Math.pow(b, 1 / 2.2)) * 255);
    }

    private static float randomPercent(int startPercent, int endPercent) {
        // Returns a whole percent from startPercent up to endPercent − 1 as a fraction, e.g. (55,
        // 85) gives 0.55 to 0.84. endPercent must exceed startPercent, or nextInt throws
        // IllegalArgumentException.
        return 0.01f * (random.nextInt(endPercent - startPercent) + startPercent);
    }

    public static float getRandomJunkSize() {
        // 1024 × 0.05 to 0.14, so about 51.2 to 143.36, chosen anew on each call.
        return KB * randomPercent(5, 15);
    }

    /**
     * Takes megabytes and prints gigabytes above 1024: 1536 gives "1.50 GB", while 1024 itself
     * gives "1024.00 MB". The default locale may change the decimal separator.
     */
    public static String formatSize(float sizeMb) {
        if (sizeMb > KB) {
            return String.format(Locale.getDefault(), "%.2f GB", sizeMb / KB);
        } else {
            return String.format(Locale.getDefault(), "%.2f MB", sizeMb);
        }
    }

    /**
     * Can app draw overlays
     *
     * @param context
     * @return true if the application can draw overlays
     */
    public static boolean canDrawOverlays(Context context) {
        // Below KitKat the answer is always true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        // 24: AppOpsManager.OP_SYSTEM_ALERT_WINDOW
        return checkAppOp(context, 24);
    }

    /**
     * Calls AppOpsManager.checkOp(int, int, String) through reflection with the calling uid and
     * this package, and is true only for MODE_ALLOWED. Any failure, such as the method not being
     * found, is logged and gives false. Outside a binder call, getCallingUid returns this
     * process's own uid.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method dispatchMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                //AppOpsManager.MODE_ALLOWED : 0
                int mode = (Integer) dispatchMethod.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception ex) {
                Log.e("", Log.getStackTraceString(ex));
            }
        } else {
            Log.e("Utilities", "Below API 19 cannot invoke!");
        }
        return false;
    }


    public static float celsiusToFahrenheit(float temperatureCelsius) {
        return 32 + 1.8f * temperatureCelsius;
    }

    /**
     * Returns firstInstallTime in milliseconds since the epoch; a null context or a failed lookup
     * gives 0.
     */
    public static long getAppInstallTime(Context context) {
        long installTime = 0;
        if (context == null) {
            return installTime;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            installTime = packageInfo.firstInstallTime;
        } catch (Exception ignore) {
        }
        return installTime;
    }

    public static int getScreenWidth(Context context) {
        // Read from the current display metrics, so the values follow the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Tries PackageManager first. If that throws or the method is missing, it runs "pm list
     * packages" and looks up each listed package with GET_ACTIVITIES. An exception partway through
     * the fallback returns whatever was gathered up to then.
     */
    @WorkerThread
    public static List<PackageInfo> getInstalledPackages(Context context) {
        List<PackageInfo> packages = null;
        PackageManager pm = context.getPackageManager();
        try {
            packages = pm.getInstalledPackages(0);
            return packages;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }


        packages = new ArrayList<>();
        BufferedReader reader = null;
        try {
            Runtime rt = Runtime.getRuntime();
            Process proc = rt.exec("pm list packages");
            reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));

            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Output lines look like "package:com.example.app", so the name starts after the
                // first colon. A line with no colon is used whole, since indexOf gives -1.
                String pckg = line.substring(line.indexOf(':') + 1);
                PackageInfo info = pm.getPackageInfo(pckg, PackageManager.GET_ACTIVITIES);
                packages.add(info);
            }
            // waitFor runs only after the output has been read to the end.
            proc.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return packages;
    }

    public static void prepareClean(Context context) {
    }

    public static void resetClean(Context context) {
    }

    public static void finishClean(Context context) {

    }




}
