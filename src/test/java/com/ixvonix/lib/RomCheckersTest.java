/*
 * Checks that OppoRomChecker.getSystemProperty keeps the first value it reads for each key, so a
 * later override of that key is not seen, while a key not read before is read fresh. The version
 * property that was set also makes isOppoRom answer true, whereas a RomFlagCheckerB answers false
 * with the same properties in place.
 */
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
        // The value is set through Robolectric's system-property shadow, which is where
        // getSystemProperty reads it.
        ShadowSystemProperties.override(OppoRomChecker.OPPO_VERSION_PROPERTY, "V3.0.1");
        OppoRomChecker oppo = new OppoRomChecker();
        assertEquals("V3.0.1", oppo.getSystemProperty(OppoRomChecker.OPPO_VERSION_PROPERTY));

        ShadowSystemProperties.override(OppoRomChecker.OPPO_VERSION_PROPERTY, "V5.2");
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9");
        // the first read is kept for its key; another key reads its own property
        assertEquals("V3.0.1", oppo.getSystemProperty(OppoRomChecker.OPPO_VERSION_PROPERTY));
        assertEquals("EmotionUI_9", oppo.getSystemProperty("ro.build.version.emui"));

        assertTrue(oppo.isOppoRom());
        // A fresh RomFlagCheckerB answers false even though the version property is set.
        assertFalse(new RomFlagCheckerB().isOppoRom());
    }
}
