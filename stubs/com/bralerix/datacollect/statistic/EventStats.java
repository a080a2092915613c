// Stand-in for the data-collection SDK's EventStats (outside code not served by any registry): counts recorded events for the meta record.
package com.bralerix.datacollect.statistic;

import android.os.Bundle;

public class EventStats {
    private int eventCount;

    public synchronized void count() {
        eventCount++;
    }

    /** A copy of extras (or an empty Bundle) plus "event_count" since the last collect, then resets. */
    public synchronized Bundle collect(Bundle extras) {
        Bundle stats = extras == null ? new Bundle() : new Bundle(extras);
        stats.putInt("event_count", eventCount);
        eventCount = 0;
        return stats;
    }
}
