/*
 * Detects vendor ROMs once, at class load, by running the getprop command. EMUI and MIUI are
 * detected by a non-empty version property. Flyme is detected when the display id contains "flyme"
 * in any letter case.
 */
package com.ixvonix.lib;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class RomDetector2 {
    public static final boolean HAS_EMUI = !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    public static final boolean IS_FLYME;
    public static final boolean HAS_MIUI = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));

    static {
        String displayId = getSystemProperty("ro.build.display.id");
        // isEmpty also covers the null that getSystemProperty returns when the command fails or
        // prints nothing, which keeps toLowerCase from running on null.
        IS_FLYME = !TextUtils.isEmpty(displayId) && displayId.toLowerCase().contains("flyme");
    }

    /**
     * Returns only the first line of output. It returns null when the command cannot start or
     * reading fails.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec("getprop " + propName);
            input = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), 1024);
            line = input.readLine();

            return line;
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
