/*
 * Wraps a message as a checked exception that callers must catch or declare.
 */
package com.android.launcher3.search.utils;

/**
 * The top sites service answered with an error, or with nothing.
 */
public class SitePlugException extends Exception {
    public SitePlugException(String message) {
        super(message);
    }
}
