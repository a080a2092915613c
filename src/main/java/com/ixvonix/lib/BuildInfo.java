/*
 * Holds fixed build constants: the release build type, debugging off, the application id, the
 * version code and name, and an empty flavor.
 */
package com.ixvonix.lib;

public final class BuildInfo {

    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.obtetix.lib.mc";
    public static final int VERSION_CODE = 22;
    public static final String VERSION_NAME = "1.0.22";
    public static final String FLAVOR = "";
}
