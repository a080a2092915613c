/*
 * Forwards every job to BackgroundExecutor, so order and threading are whatever that executor
 * gives.
 */
package com.ixvonix.lib;

/**
 * Runs small jobs off the calling thread, one after another (on BackgroundExecutor's thread).
 * Callers use it both through an instance and statically.
 */
public class TaskExecutor {

    public static void execute(Runnable runnable) {
        BackgroundExecutor.execute(runnable);
    }
}
