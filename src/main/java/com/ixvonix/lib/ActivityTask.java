/*
 * A unit of work for a BaseTaskQueue: run either finishes at once when canRunNow returns true or
 * hands off to execute, which must later call notifyCallback. After notification the queue reads
 * the result mode to decide whether to continue, wait for the held activity to resume, or stop.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ActivityTask {
    private String tag = null;

    @NonNull
    private Result resultMode = Result.Continue;

    @NonNull
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    public ActivityTask() {
    }

    public ActivityTask(String tag) {
    }

    public ActivityTask setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        return this;
    }

    public ActivityTask setResultMode(@NonNull Result mode) {
        resultMode = mode;
        return this;
    }

    public Result getResultMode() {
        return resultMode;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    /**
     * With neither method overridden, canRunNow returns false and execute does nothing, so the
     * callback is never called; subclasses override one of the two.
     */
    public final void run(@Nullable Callback2 callback) {
        if (canRunNow()) {
            notifyCallback(callback);
        } else {
            execute(callback);
        }
    }

    public void
    execute(@Nullable Callback2 callback) {
    }

    public boolean canRunNow() {
        return false;
    }

    public void notifyCallback(@Nullable Callback2 callback) {
        if (callback != null) {
            callback.onTaskDone(this);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public enum Result {
        None(0),
        Continue(1),
        WaitUntilActivityResume(2);

        private int code;

        Result(int code) {
            this.code = code;
        }

        /**
         * Linear lookup by code; any code without a constant, such as 5, gives null.
         */
        @Nullable
        public static Result fromCode(int code) {
            for (Result result : values()) {
                if (result.code == code) {
                    return result;
                }
            }
            return null;
        }

    }

    public interface Callback2 {
        void onTaskDone(@NonNull ActivityTask task);
    }
}
