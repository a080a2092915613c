/*
 * Polls a condition up to 400 times, running the main looper's due work and sleeping 25 ms between
 * tries, about ten seconds in all; a final check after the loop decides pass or fail.
 */
package com.test.launcher.vn;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Waits for work done on other threads (servers, executors), running the main looper between tries. */
public final class Poll {

    private Poll() {
    }

    /** Fails when the condition is not met within ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
