/*
 * Runs ActivityTask objects one at a time on the looper from createLooper. Each MSG_RUN_NEXT
 * message removes and runs the head task, and taskCallback then reads that task's result mode to
 * post the next message, park the queue until an activity resumes, or stop. onActivityResumed
 * releases a parked queue, and state decides which calls take effect.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseTaskQueue implements Application.ActivityLifecycleCallbacks {
    public enum State {
        READY,
        STARTED,
        STOPPED,
        WAIT_UNTIL_RESUME
    }

    private static final int MSG_RUN_NEXT = 1001;

    @NonNull
    private final List<ActivityTask> tasks = new ArrayList<>();

    private State state = State.READY;

    private WeakReference<Activity> waitingActivity = null;

    /**
     * Ignores notifications unless STARTED, so a task finishing after stop or reset, or while
     * parked, has no effect. Continue posts a message rather than running the next task directly,
     * so the next task runs on the handler's looper. None, or any other mode, stops and clears the
     * queue.
     */
    private ActivityTask.Callback2 taskCallback = new ActivityTask.Callback2() {
        @Override
        public void onTaskDone(@NonNull ActivityTask task) {
            if (state != State.STARTED) {
                return;
            }

            switch (task.getResultMode()) {
                case Continue:
                    handler.sendEmptyMessage(MSG_RUN_NEXT);
                    break;

                case WaitUntilActivityResume:
                    Activity activity = task.getActivity();
                    if (activity != null) {
                        waitForResume(activity);
                    }
                    break;

                default:
                    stop();
                    break;
            }
        }
    };

    @NonNull
    protected final Handler handler = new Handler(createLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RUN_NEXT) {
                ActivityTask task = null;
                // The head is removed under the lock but run outside it, and an empty list ends
                // the queue in STOPPED.
                synchronized (tasks) {
                    if (tasks.size() > 0) {
                        task = tasks.remove(0);
                    }
                }
                if (task != null) {
                    task.run(taskCallback);
                } else {
                    stop();
                }
            }
        }
    };

    BaseTaskQueue() {
        reset();
    }

    /**
     * Ignored while STARTED or WAIT_UNTIL_RESUME; otherwise the contents are copied in, so later
     * changes to taskList do not reach the queue.
     */
    public void setTasks(@NonNull List<ActivityTask> taskList) {
        if (isRunning()) {
            return;
        }

        synchronized (tasks) {
            tasks.clear();
            tasks.addAll(taskList);
        }
    }

    /**
     * After stop the list is empty, so starting again without setTasks only posts one message that
     * finds nothing and stops again.
     */
    public void start() {
        if (isRunning()) {
            return;
        }
        state = State.STARTED;
        handler.sendEmptyMessage(MSG_RUN_NEXT);
    }

    private void resumeFromWait() {
        if (state == State.WAIT_UNTIL_RESUME) {
            state = State.STARTED;
            handler.sendEmptyMessage(MSG_RUN_NEXT);
        }
    }

    private void waitForResume(@NonNull Activity activity) {
        state = State.WAIT_UNTIL_RESUME;
        waitingActivity = new WeakReference<>(activity);
    }

    public void reset() {
        clearQueue();
        state = State.READY;
    }

    private void stop() {
        clearQueue();
        state = State.STOPPED;
    }

    private void clearQueue() {
        // Removing pending messages keeps an already posted step from running after reset or stop.
        handler.removeMessages(MSG_RUN_NEXT);
        waitingActivity = null;
        synchronized (tasks) {
            tasks.clear();
        }
    }

    public boolean isRunning() {
        return state != State.READY && state != State.STOPPED;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (state != State.WAIT_UNTIL_RESUME) {
            return;
        }

        Activity waiting = waitingActivity != null ? waitingActivity.get() : null;
        if (activity != null && activity == waiting) {
            waitingActivity = null;
            resumeFromWait();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @NonNull
    protected abstract Looper createLooper();

}
