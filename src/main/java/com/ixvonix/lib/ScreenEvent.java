/*
 * Carries one broadcast action string, fixed when the event is made.
 */
package com.ixvonix.lib;

/**
 * A screen or power broadcast handed to the lock screen (KeyguardRuntime.setDataListener). The
 * action is the broadcast's intent action, e.g. Intent.ACTION_SCREEN_OFF.
 */
public class ScreenEvent {
    public final String action;

    public ScreenEvent(String action) {
        this.action = action;
    }
}
