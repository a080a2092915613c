/*
 * Callback that receives the delayed action whose scheduled time has arrived.
 */
package com.ixvonix.lib;

/**
 * Told when a delayed action's time has come.
 */
public interface AlarmListener {
    void onAlarm(DelayedAction delayedAction);
}
