/*
 * A one-method handle that lets the owner stop background work.
 */
package com.ixvonix.lib;

/**
 * Work under way off the main thread that its owner can call off.
 */
public interface BackgroundTask {

    void cancel();
}
