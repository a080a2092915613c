/*
 * Reads and writes UTF-8 text in the app's files directory, reads text assets, and wraps unzipping
 * and recursive deletion. Errors are logged and turned into null or false, except in load, which
 * throws so a caller can tell a missing file from empty text.
 */
package com.ixvonix.lib;

import com.android.launcher3.LauncherApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files kept in the app's private files directory, by name.
 */
public final class FileStorage {

    private static final String TAG = "FileStorage";

    private FileStorage() {
    }

    /** Writes the text as the whole file; a failure is logged. */
    public static void save(String content, String fileName) {
        // FileOutputStream truncates, so the file holds only the new text, and the stream is
        // closed even on failure.
        try (OutputStream out = new FileOutputStream(getFile(fileName))) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            Logger3.logDebugError(TAG, "Fail to save " + fileName, e);
        }
    }

    /** The file's text; throws when the file is not there or can't be read. */
    public static String load(String fileName) throws IOException {
        try (InputStream in = new FileInputStream(getFile(fileName))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies chunks of up to 4 KB until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding waits until every byte is in, so a multi-byte character split across two
            // chunks is still read whole.
            return out.toString("UTF-8");
        }
    }

    /** The text of a file bundled in the app's assets, null when it can't be read. */
    public static String readText(String assetName) {
        try (InputStream in = LauncherApplication.getInstance().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger3.logDebugError(TAG, "Fail to read " + assetName, e);
            return null;
        }
    }

    /** Unpacks the zip into the folder; false when it can't (see ZipUtils.unzip). */
    public static boolean unzip(String zipFile, String destPath) {
        try {
            // Only an IOException becomes false; any other exception passes out.
            ZipUtils.unzip(zipFile, destPath);
            return true;
        } catch (IOException e) {
            Logger3.logDebugError(TAG, "Fail to unzip " + zipFile, e);
            return false;
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteFile(File file) {
        // listFiles gives null for a plain file, so folders are emptied first; File.delete cannot
        // remove a folder that still holds files.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    private static File getFile(String fileName) {
        return new File(LauncherApplication.getInstance().getFilesDir(), fileName);
    }
}
