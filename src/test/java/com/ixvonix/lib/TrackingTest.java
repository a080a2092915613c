/*
 * Checks the event tracking path end to end and the DataPolicy filter that decides whether an
 * event is recorded. The filter reads the shared EventConfig lists and map, so what each test adds
 * is cleared after it to keep it out of the next test.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralerix.datacollect.sdk.config.EventConfig;
import com.bralerix.datacollect.sdk.helper.FileHelper;
import com.bralerix.datacollect.sdk.object.AgentData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private final EventConfig config = EventConfig.getInstance();

    @After
    public void clearLists() {
        config.event_oid_in.clear();
        config.event_oid_out.clear();
        config.event_oid_sampling.clear();
    }

    @Test
    public void trackedEventReachesTheAgentsRecordWithItsParameters() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The parameter value is unique to this test, so finding it in the records file proves
        // this call was written.
        LauncherTracker.trackEvent(context, "Launcher", "icon", "click",
                new EventParams.ParamsBuilder().put("from", "tracking_test"));

        // the agent keeps the context it was first set up with, which may be an earlier test's
        File records = FileHelper.recordsFile(AgentData.getContext());
        String text = "";
        // Polls up to 100 times at 50 ms, five seconds in all, because the record may not be on
        // disk yet; a missing file reads as empty.
        for (int i = 0; i < 100 && !text.contains("tracking_test"); i++) {
            Thread.sleep(50);
            text = records.exists() ? new String(Files.readAllBytes(records.toPath()), StandardCharsets.UTF_8) : "";
        }
        // The file text is the failure message, so a failing run shows what was actually recorded.
        assertTrue(text, text.contains("tracking_test"));
        assertTrue(text, text.contains("click"));
    }

    @Test
    public void blackListedEventIsDroppedWhileOthersAreKept() {
        // event_oid_out acts as the block list: a listed id is refused, and an id not listed still
        // passes.
        config.event_oid_out.add("blocked");
        assertFalse(DataPolicy.shouldRecordEvent("blocked"));
        assertTrue(DataPolicy.shouldRecordEvent("other"));
    }

    @Test
    public void samplingRateDecidesAndRatesOutOfRangeDrop() {
        // Rates are out of 1000: 0 drops every event, 1000 keeps every event, and 1001 is out of
        // range and must be dropped rather than treated as always.
        config.event_oid_sampling.put("never", 0);
        config.event_oid_sampling.put("always", 1000);
        config.event_oid_sampling.put("broken", 1001);
        assertFalse(DataPolicy.shouldRecordEvent("never"));
        assertTrue(DataPolicy.shouldRecordEvent("always"));
        assertFalse(DataPolicy.shouldRecordEvent("broken"));
    }
}
