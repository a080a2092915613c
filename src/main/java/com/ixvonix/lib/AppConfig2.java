/*
 * Holds compile-time build constants: debug flag, package name, build type, one key string, and
 * the version code and name.
 */
package com.ixvonix.lib;

final public class AppConfig2 {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.elrotix.app";
    public static final String BUILD_TYPE = "release";

    public static final String FCM_ON = "fcmOn";

    public static final int VERSION_CODE = 9;
    public static final String VERSION_NAME = "1.0.9";
}
