/*
 * Keeps one shared downloader. Tasks wait in a queue, and startWaiting gives each its own thread
 * while running is below the limit. That thread streams the body into a .part file, renames it
 * into place, and posts progress and the result to the main thread. The running count drops only
 * through onTaskFinished, which the download thread calls itself only for a cancelled download.
 * After completion or an error it is up to whoever receives the listener calls.
 */
package com.ixvonix.lib;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files over HTTP, at most maxRunningTasks at once; a task started beyond that waits
 * until a running one is reported finished through onTaskFinished. Each file is written next to
 * its path and renamed into place only when complete. Listener calls arrive on the main thread.
 */
public class ComponentInitializer {
    private static ComponentInitializer instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<DownloadTask> waiting = new ArrayDeque<>();
    /**
     * By default only one download runs at a time.
     */
    private int maxRunningTasks = 1;
    private int running;

    /**
     * The application is unused; this only makes sure the singleton exists.
     */
    public static void init(Application app) {
        getInstance();
    }

    public static synchronized ComponentInitializer getInstance() {
        if (instance == null) {
            instance = new ComponentInitializer();
        }
        return instance;
    }

    /**
     * Raising the limit starts nothing by itself. Waiting tasks begin at the next enqueue or
     * onTaskFinished, and lowering it does not stop running tasks.
     */
    public synchronized void setMaxRunningTasks(int maxRunningTasks) {
        this.maxRunningTasks = maxRunningTasks;
    }

    public DownloadTask createTask(String url) {
        return new DownloadTask(url);
    }

    /** A running task is done (completed or failed); the next waiting one starts. */
    public synchronized void onTaskFinished() {
        // Clamped at zero, so a surplus report cannot drive running negative and later let more
        // than the limit run.
        running = Math.max(0, running - 1);
        startWaiting();
    }

    private synchronized void enqueue(DownloadTask task) {
        waiting.add(task);
        startWaiting();
    }

    /**
     * Callers hold the instance lock, so counting and polling happen together. run only spawns a
     * thread and returns, so the lock is never held during a download.
     */
    private void startWaiting() {
        while (running < maxRunningTasks && !waiting.isEmpty()) {
            running++;
            waiting.poll().run();
        }
    }

    public class DownloadTask {
        private final String url;
        private String path;
        private DownloadTaskListener listener;
        private volatile Call call;
        private volatile boolean canceled;

        DownloadTask(String url) {
            this.url = url;
        }

        public DownloadTask setPath(String path) {
            this.path = path;
            return this;
        }

        public String getPath() {
            return path;
        }

        public DownloadTask setListener(DownloadTaskListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            if (listener != null) {
                // onPending runs synchronously on the caller's thread, unlike the later callbacks,
                // which are posted to the main thread.
                listener.onPending(this, 0, 0);
            }
            enqueue(this);
        }

        /** Stops the download; the listener hears onPaused, and the partial file is removed. */
        public void cancel() {
            // Set first, so a download thread that fails because of call.cancel sees it and
            // reports onPaused rather than onError.
            canceled = true;
            synchronized (ComponentInitializer.this) {
                // A task still in the queue is removed and told onPaused with zero progress. It
                // never took a running slot, so nothing is released.
                if (waiting.remove(this)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPaused(DownloadTask.this, 0, 0);
                        }
                    });
                }
            }
            // For a running task, cancelling the call makes execute or a read throw, and the catch
            // block then releases the slot.
            if (call != null) {
                call.cancel();
            }
        }

        private void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            }, "download").start();
        }

        private void download() {
            File file = new File(path);
            // Bytes go to the .part file, so a complete file at path only ever appears through the
            // rename.
            File part = new File(path + ".part");
            int soFar = 0;
            int total = 0;
            try {
                call = client.newCall(new Request.Builder().url(url).build());
                Response response = call.execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new java.io.IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the server sends no length, so listeners can see a
                // negative total. Lengths beyond int range are cut by the cast.
                total = (int) response.body().contentLength();
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        soFar += n;
                        // These values are copied into finals for the posted runnable, and every
                        // read posts one progress callback.
                        final int so = soFar;
                        final int tot = total;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(DownloadTask.this, so, tot);
                            }
                        });
                    }
                } finally {
                    // The file and the response are closed even when a read fails, and before the
                    // rename.
                    out.close();
                    response.close();
                }
                // A failed rename is thrown as an IOException, so it goes down the same path as a
                // network failure and the part file is deleted.
                if (!part.renameTo(file)) {
                    throw new java.io.IOException("cannot write " + path);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(DownloadTask.this);
                    }
                });
            } catch (final Exception e) {
                // Every failure removes the partial file, while a file already at path is left
                // alone.
                part.delete();
                // Only a cancelled task releases its slot here. It then reports onPaused with the
                // bytes counted so far.
                if (canceled) {
                    onTaskFinished();
                    final int so = soFar;
                    final int tot = total;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPaused(DownloadTask.this, so, tot);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(DownloadTask.this, e);
                        }
                    });
                }
            }
        }

        /**
         * All callbacks after onPending go through here, so none is posted while no listener is
         * set.
         */
        private void post(Runnable r) {
            if (listener != null) {
                mainHandler.post(r);
            }
        }
    }
}
