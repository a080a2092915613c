/*
 * A callback that receives the new time as a Calendar.
 */
package com.ixvonix.lib;

import java.util.Calendar;

/**
 * Told the current time whenever it changes (each minute on the lock screen's clock).
 */
public interface CalendarListener {
    void onDateChanged(Calendar time);
}
