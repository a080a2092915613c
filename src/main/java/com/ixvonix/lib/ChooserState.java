/*
 * Process-wide static settings for the chooser screens: background, animation and color resource
 * ids plus an Intent. Values are 0 or null until set, are not synchronized, and last for the life
 * of the process.
 */
package com.ixvonix.lib;

import android.content.Intent;
import android.support.annotation.Nullable;

public class ChooserState {
    private static int backgroundResId;
    private static int animResId;
    private static int colorResId;
    private static Intent intent;

    /**
     * NotificationCleanerFragment passes this value to setBackgroundResource on its preview icon;
     * with the default of 0, that call clears the background.
     */
    public static int getBackgroundResId() {
        return backgroundResId;
    }

    public static int getAnimResId() {
        return animResId;
    }

    public static void setBackgroundResId(int backgroundResId) {
        com.ixvonix.lib.ChooserState.backgroundResId = backgroundResId;
    }

    public static void setAnimResId(int animResId) {
        com.ixvonix.lib.ChooserState.animResId = animResId;
    }

    public static int getColorResId() {
        return colorResId;
    }

    public static void setColorResId(int colorResId) {
        com.ixvonix.lib.ChooserState.colorResId = colorResId;
    }

    public static void setIntent(@Nullable Intent i) {
        com.ixvonix.lib.ChooserState.intent = i;
    }

    public static @Nullable Intent getIntent() {
        return com.ixvonix.lib.ChooserState.intent;
    }
}
