/*
 * Holds the library's version string as one compile-time constant.
 */
package com.ixvonix.lib;

final public class LibInfo {
    public static final String VERSION = "1.4.0";
}
