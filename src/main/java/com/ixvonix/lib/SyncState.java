/*
 * Keeps the in-call mode and index in static fields, so the last setter call wins for the process.
 */
package com.ixvonix.lib;

/**
 * The in-call mode and index as InCallManager last set them.
 */
public class SyncState {
    private static String mode;
    private static int index;

    public static void setMode(String mode) {
        SyncState.mode = mode;
    }

    public static void setIndex(int index) {
        SyncState.index = index;
    }
}
