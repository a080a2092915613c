/*
 * Holds the "cpl_" string prefix as a shared public constant.
 */
package com.ixvonix.lib;

public class CplPrefix {
    public static final String PREFIX = "cpl_";
}
