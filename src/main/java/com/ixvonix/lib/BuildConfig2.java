/*
 * Fixed build constants for a release build: debug off, version 1.0.11 with code 11, an empty
 * flavor, and a package name.
 */
package com.ixvonix.lib;

public final class BuildConfig2 {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.obtetix.lib.incall";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.0.11";
  public static final String FLAVOR = "";
}
