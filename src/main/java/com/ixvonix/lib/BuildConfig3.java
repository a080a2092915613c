/*
 * Build constants for the release variant: debugging off, an empty flavor, version code 2 with its
 * version name, and a package-name constant for a notification listener.
 */
package com.ixvonix.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig3 {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.2";
  public static final String NOTIFICATION_LISTENER_PACKAGE = "com.obtetix.notification.listener";
}
