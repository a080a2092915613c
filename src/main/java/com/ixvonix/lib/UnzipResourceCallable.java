/*
 * Background work for the helper's unzip path: makes sure the destination directory exists,
 * extracts the archive into it and, if asked, deletes the archive.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.concurrent.Callable;

public final class UnzipResourceCallable implements Callable {
    final String destPath;
    final String zipFile;
    final boolean deleteZip;

    UnzipResourceCallable(final String destPath, final String zipFile, final boolean deleteZip) {
        this.destPath = destPath;
        this.zipFile = zipFile;
        this.deleteZip = deleteZip;
    }

    @Override
    public Object call() {
        return unzipResource();
    }

    @NonNull
    public Boolean unzipResource() {
        boolean flag = false;
        final File file = new File(destPath);
        if (!file.exists()) {
            // mkdir creates only the last path element, so the parent directory must already
            // exist.
            file.mkdir();
        }

        flag = FileStorage.unzip(zipFile, destPath);
        // Deletion happens whether or not the unzip succeeded.
        if (deleteZip) {
            final File zipFileItem = new File(zipFile);
            zipFileItem.delete();
        }
        return flag;
    }
}
