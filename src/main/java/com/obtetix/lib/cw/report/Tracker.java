/*
 * Holds one optional host hook in a singleton and forwards every report to it.
 */
package com.obtetix.lib.cw.report;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Hands the guide windows' events to the host's report hook, once the host has enabled reporting.
 */
public class Tracker {
    private static final Tracker instance = new Tracker();

    /**
     * The host's side of the reports.
     */
    public interface TrackerHook {
        void onReport(String event, Bundle params);
    }

    @Nullable
    private TrackerHook hook;

    public static Tracker getInstance() {
        return instance;
    }

    /**
     * Passing null turns reporting off again.
     */
    public void enableReport(@Nullable TrackerHook trackerHook) {
        hook = trackerHook;
    }

    public void report(String event, Bundle params) {
        // The field is read once, so a hook cleared between the check and the call cannot cause a
        // null dereference.
        TrackerHook current = hook;
        if (current != null) {
            current.onReport(event, params);
        }
    }
}
