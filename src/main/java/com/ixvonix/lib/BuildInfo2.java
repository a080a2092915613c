/*
 * Compile-time constants for a release build: debug off, a fixed package name, an empty flavor,
 * version code 9 and version name 1.0.9.
 */
package com.ixvonix.lib;

/**
 * Information about built application.
 */
public final class BuildInfo2 {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.obtetix.lib.nc";
    public static final String FLAVOR = "";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 9;
    public static final String VERSION_NAME = "1.0.9";
}
