/*
 * Holds a single shared request code, 1001.
 */
package com.ixvonix.lib;

public class RequestCodes {
    public static final int REQUEST_CODE = 1001;
}
