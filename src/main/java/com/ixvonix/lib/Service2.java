/*
 * Lifecycle contract: start on creation, stop later; ThreadType picks the handler.
 */
package com.ixvonix.lib;

public interface Service2 {

    void start();

    void stop();

    enum ThreadType {
        MAIN_THREAD,
        WORK_THREAD
    }
}
