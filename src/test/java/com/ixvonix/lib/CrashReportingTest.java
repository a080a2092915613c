/*
 * Reports an error through the crash reporter and passes only if a log entry under the Crashlytics
 * tag carries that same exception object, compared by identity.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {

    @Test
    public void reportedErrorReachesCrashlytics() {
        RuntimeException error = new RuntimeException("crash_reporting_test");
        CrashReporter.getInstance().reportError(error);

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            logged |= item.throwable == error;
        }
        assertTrue(logged);
    }
}
