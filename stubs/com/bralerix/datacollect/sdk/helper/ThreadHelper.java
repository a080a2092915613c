// Stand-in for the data-collection SDK's ThreadHelper (outside code not served by any registry): runs file work on one background thread.
package com.bralerix.datacollect.sdk.helper;

import com.bralerix.datacollect.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadHelper {
    private static final ExecutorService FILE_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "datacollect-file");
        thread.setDaemon(true);
        return thread;
    });

    /** Runs task on the single file thread, in submission order; a thrown exception is logged. */
    public static void fileCall(final Runnable task) {
        FILE_EXECUTOR.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                LogUtils.error(t);
            }
        });
    }
}
