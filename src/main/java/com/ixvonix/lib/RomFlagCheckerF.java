package com.ixvonix.lib;

/**
 * SystemPropertyReader subclass whose isFlagF override always returns true.
 */
public class RomFlagCheckerF extends SystemPropertyReader {
    @Override
    public boolean isFlagF() {
        return true;
    }
}
