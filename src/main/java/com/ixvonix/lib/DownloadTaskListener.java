/*
 * Subclasses must implement all six methods; being protected, the methods can be called only from
 * subclasses and from code in this package. Byte counts are ints, so a download past
 * Integer.MAX_VALUE bytes, about 2 GB, cannot be counted exactly.
 */
package com.ixvonix.lib;

/**
 * Events of one ComponentInitializer download, on the main thread: pending when started,
 * progress per block read, then completed, paused (canceled) or error; warn is for a task that
 * cannot start because the same one is already running.
 */
public abstract class DownloadTaskListener {
    protected abstract void onPending(ComponentInitializer.DownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void onProgress(ComponentInitializer.DownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void onCompleted(ComponentInitializer.DownloadTask task);

    protected abstract void onPaused(ComponentInitializer.DownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void onError(ComponentInitializer.DownloadTask task, Throwable e);

    protected abstract void onWarn(ComponentInitializer.DownloadTask task);
}
