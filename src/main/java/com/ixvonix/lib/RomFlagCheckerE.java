package com.ixvonix.lib;

/**
 * SystemPropertyReader subclass whose isFlagE override always returns true.
 */
public class RomFlagCheckerE extends SystemPropertyReader {
    @Override
    public boolean isFlagE() {
        return true;
    }
}
