/*
 * Builds the download URLs for the theme and ring JSON files by appending a fixed file name to a
 * base URL. The base comes from a system property when one is set. Otherwise it comes from an
 * index drawn once and kept in PrefsHelper, which splits installs between a primary and a fallback
 * server.
 */
package com.ixvonix.lib;

import java.util.Random;

public class RemoteUrls {
    private static final String PRIMARY_BASE_URL = "https://data-primary.example/";
    private static final String FALLBACK_BASE_URL = "https://data-fallback.example/";
    private static final String THEME_FILE_NAME = "color_theme_one_peace.json";
    private static final String RING_FILE_NAME = "ring.json";


    public static String getRingUrl() {
        return getBaseUrl() + RING_FILE_NAME;
    }

    public static String getThemeUrl() {
        return getBaseUrl() + THEME_FILE_NAME;
    }


    private static int getSelectedUrlIndex() {
        // 0 is the load default and is never drawn, so it marks an index not yet chosen.
        int selectedUrlIndex = PrefsHelper.loadInt(AppGlobals.getAppContext(), 0, "SELECTED_URL");
        if (selectedUrlIndex == 0) {
            // nextInt(10) gives 0..9, so the stored index is 1..10. Saving it keeps the choice
            // fixed across calls and launches.
            selectedUrlIndex = 1 + new Random().nextInt(10);
            PrefsHelper.saveInt(AppGlobals.getAppContext(), selectedUrlIndex, "SELECTED_URL");
        }
        return selectedUrlIndex;
    }

    private static String getBaseUrl() {
        // The system property callflash.base.url, where set, points both files at another server.
        if (System.getProperty("callflash.base.url") != null) {
            return System.getProperty("callflash.base.url");
        }
        int selectedUrlIndex = getSelectedUrlIndex();
        // Indices 1 to 5 pick the primary base and 6 to 10 the fallback, about half each; a drawn
        // 7 goes to the fallback.
        if (selectedUrlIndex > 0 && selectedUrlIndex <= 5) {
            return PRIMARY_BASE_URL;
        } else {
            return FALLBACK_BASE_URL;
        }
    }
}
