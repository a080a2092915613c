package com.ixvonix.lib;

/**
 * Compile-time constants. Code guarded by DEBUG never runs while it is false.
 */
public final class AppConfig {

    public static final boolean DEBUG = false;
    /** Read by the detail pages: their native ad shows while this is false and ads are not removed. */
    public static final boolean ENABLE_ADS = false;
    public static final String PACKAGE_NAME = "com.obtetix.lib.nxn";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.1";
    public static final String AD_BANNER_ID = "<ADMOB_AD_UNIT_ID_1>";
    public static final String AD_INTERSTITIAL_ID = "<ADMOB_AD_UNIT_ID_2>";
    public static final String AD_NATIVE_ID = "<ADMOB_AD_UNIT_ID_1>";
    public static final String STORE = "GOOGLE_PLAY";
}
