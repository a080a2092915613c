package com.ixvonix.lib;

/**
 * SystemPropertyReader subclass whose isFlagB override always returns true.
 */
public class RomFlagCheckerB extends SystemPropertyReader {
    @Override
    public boolean isFlagB() {
        return true;
    }
}
