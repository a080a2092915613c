package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class RomCheckersTest {

    @Test
    public void oppoCheckerAnswersTheOppoVersionReadOncePerKey() throws Exception {
        ShadowSystemProperties.override(OppoRomChecker.OPPO_VERSION_PROPERTY, "V3.0.1");
        OppoRomChecker oppo = new OppoRomChecker();
        assertEquals("V3.0.1", oppo.getSystemProperty("version"));

        ShadowSystemProperties.override(OppoRomChecker.OPPO_VERSION_PROPERTY, "V5.2");
        // the first read is kept for its key; another key reads the property again
        assertEquals("V3.0.1", oppo.getSystemProperty("version"));
        assertEquals("V5.2", oppo.getSystemProperty("other"));

        assertTrue(oppo.isOppoRom());
        assertFalse(new RomFlagCheckerB().isOppoRom());
    }
}
