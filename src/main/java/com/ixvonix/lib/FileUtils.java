/*
 * Small file helpers: recursive folder sizing, a megabyte label formatter, directory creation,
 * picking the app's cache directory with an internal fallback, and closing streams while logging
 * instead of throwing.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils {
    public static final String TAG = Logger.truncateTag("FileUtils");

    /**
     * Sums file lengths depth first; a null, missing or unlistable path, including a plain file
     * passed in, gives 0.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null) {
            return size;
        }

        if (!file.exists()) {
            return size;
        }

        File files[] = file.listFiles();
        if (files == null) {
            return size;
        }

        for (int i = 0; i < files.length; i++) {
            // 如果下面还有文件
            if (files[i].isDirectory()) {
                size = size + getFolderSize(files[i]);
            } else {
                size = size + files[i].length();
            }
        }

        return size;
    }

    public static String formatSize(long size) {
        // Divides by 1048576 bytes per MB. 1572864 gives "1.50Mb", and 524288 gives ".50Mb", which
        // the prefix step turns into "0.50Mb". Anything under about 5 KB formats as ".00Mb" and
        // becomes "0Mb".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = df.format(size / (double) 1048576) + "Mb";
        if (fileSizeString.equals(".00Mb")) {
            fileSizeString = new String("0Mb");
        }

        if (fileSizeString.startsWith(".")) {
            fileSizeString = "0" + fileSizeString;
        }

        return fileSizeString;
    }

    public static void ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
    }

    public static File getCacheSubDir(@NonNull final Context context, @NonNull final String directName) {
        final File cacheDir = getExternalCacheDir(context);

        final File subDir = new File(cacheDir, directName);
        ensureDirExists(subDir);

        return subDir;
    }

    /**
     * Returns the first external cache directory whenever it is non-null, after trying to create
     * it. A null entry, an empty array or any Throwable, which is logged, falls back to
     * context.getCacheDir().
     */
    public static File getExternalCacheDir(@NonNull final Context context) {
        try {
            final File[] cacheDirs = ContextCompat.getExternalCacheDirs(context);
            if (cacheDirs != null && cacheDirs.length > 0) {
                final File cacheDir = cacheDirs[0];
                if (cacheDir != null) {
                    ensureDirExists(cacheDir);
                    return cacheDir;
                }
            }
        } catch (Throwable ignored) {
            Logger.logError(TAG, ignored, false);
        }

        return context.getCacheDir();
    }

    public static boolean ensureDirExists(final File dir) {
        // True only when dir is non-null and is already a directory or mkdirs succeeds.
        return dir != null && (dir.exists() && dir.isDirectory() || dir.mkdirs());
    }

    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null)
            try {
                closeable.close();
            } catch (IOException ignored) {
                Logger.logError(TAG, ignored, false);
            }
    }
}
