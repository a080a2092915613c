/*
 * Builds named folders inside the app's private files and cache folders, and copies one file's
 * bytes into another. Both folder helpers join the name to the base folder, create it with any
 * parents and return it.
 */
package com.ixvonix.lib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders under the app's files and cache dirs, and a file copy.
 */
public class FileUtils2 {

    /** A folder under the app's files dir, created if missing. */
    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // mkdirs returns false both when the folder already exists and when it can't be made, and
        // either way the File is returned.
        dir.mkdirs();
        return dir;
    }

    /** A folder under the app's cache dir, created if missing. */
    public static File getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    public static void copyFile(File from, File to) throws IOException {
        // The nested finally blocks close the output first, and close the input even when to can't
        // be opened. to is truncated and rewritten, so a failed read leaves it partly written.
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
