/*
 * Exposes the platform ShortcutInfo's launch intent and labels to the launcher; it must only be
 * used on API 25 or newer.
 */
package com.ixvonix.lib;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.UserHandle;

/**
 * A deep shortcut that an app publishes (API 25+), as the launcher reads it.
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public class ShortcutSource {

    private final android.content.pm.ShortcutInfo shortcut;

    public ShortcutSource(android.content.pm.ShortcutInfo shortcut) {
        this.shortcut = shortcut;
    }

    public Intent getIntent() {
        // Adds the shortcut's id under "shortcut_id", so whatever handles the intent can tell
        // which shortcut was used.
        return shortcut.getIntent().putExtra("shortcut_id", shortcut.getId());
    }

    public CharSequence getShortLabel() {
        return shortcut.getShortLabel();
    }

    public CharSequence getLongLabel() {
        return shortcut.getLongLabel();
    }

    public boolean isEnabled() {
        return shortcut.isEnabled();
    }

    public CharSequence getSourceLabel() {
        // Gives the publishing package name as the source label, not a readable app name.
        return shortcut.getPackage();
    }

    public UserHandle getUserHandle() {
        return shortcut.getUserHandle();
    }
}
