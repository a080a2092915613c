/*
 * Keeps the host's name and version in static fields, so the last setter call wins for the whole
 * process.
 */
package com.ixvonix.lib;

/**
 * The name and version the host gives the game library (GameConfig's setters).
 */
public class SdkInfo {

    private static String name;
    private static int version;

    public static void setName(String value) {
        name = value;
    }

    public static void setVersion(int value) {
        version = value;
    }
}
