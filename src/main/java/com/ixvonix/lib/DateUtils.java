/*
 * Counts whole days between two dates.
 */
package com.ixvonix.lib;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /** Whole days from one date to the other (negative when to lies before from). */
    public static int daysBetween(Date from, Date to) {
        // Counts 24-hour blocks of the millisecond gap, truncated toward zero: 36 hours gives 1,
        // and -36 hours gives -1.
        return (int) TimeUnit.MILLISECONDS.toDays(to.getTime() - from.getTime());
    }
}
