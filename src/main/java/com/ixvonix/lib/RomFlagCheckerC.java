package com.ixvonix.lib;

/**
 * SystemPropertyReader subclass whose isFlagC override always returns true.
 */
public class RomFlagCheckerC extends SystemPropertyReader {
    @Override
    public boolean isFlagC() {
        return true;
    }
}
