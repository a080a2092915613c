/*
 * Task queue whose steps are dispatched on the main thread's looper.
 */
package com.ixvonix.lib;

import android.os.Looper;
import android.support.annotation.NonNull;

public class MainThreadTaskQueue extends BaseTaskQueue {
    @Override
    @NonNull
    protected Looper createLooper() {
        return Looper.getMainLooper();
    }
}
