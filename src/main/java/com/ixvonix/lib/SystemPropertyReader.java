/*
 * Reads system properties through one method that subclasses can override, and defines ROM checks
 * that are all false here.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Reads system properties and answers which ROM the device runs. Every check is false here; each
 * ROM's subclass turns its own on.
 */
public class SystemPropertyReader {

    @Nullable
    public String getSystemProperty(@NonNull String property) throws Exception {
        // Goes through the protected method, so a subclass that overrides readSystemProperty
        // changes this result too.
        return readSystemProperty(property);
    }

    /** The property's value (android.os.SystemProperties), null where it can't be read. */
    @Nullable
    protected String readSystemProperty(@NonNull String property) {
        // Passes the request to DeviceCapabilities.getProperty.
        return DeviceCapabilities.getProperty(property);
    }

    public boolean isOppoRom() {
        return false;
    }

    public boolean isFlagB() {
        return false;
    }

    public boolean isFlagC() {
        return false;
    }

    public boolean isFlagD() {
        return false;
    }

    public boolean isFlagE() {
        return false;
    }

    public boolean isFlagF() {
        return false;
    }
}
