package com.ixvonix.lib;

/**
 * SystemPropertyReader subclass whose isFlagD override always returns true.
 */
public class RomFlagCheckerD extends SystemPropertyReader {
    @Override
    public boolean isFlagD() {
        return true;
    }
}
