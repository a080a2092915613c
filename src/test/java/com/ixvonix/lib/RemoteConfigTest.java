/*
 * With no Remote Config values set, each ConfigManager getter must fall back to its own default:
 * the folder ad enabled, 5 seconds, ad type 1, and 24 greetings a day.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void keysWithDefaultsAnswerThemWhateverTheDefaultsType() {
        ConfigManager config = ConfigManager.getInstance();
        // String, Integer and long defaults, read through the Remote Config stand-in
        assertTrue(config.isEnableFolderFbAd());
        assertEquals(5, config.getFontRemoveDelaySec());
        assertEquals(1, config.getFolderAdType());
        assertEquals(24, config.getShowGreetingMaxCountOneDay());
    }
}
