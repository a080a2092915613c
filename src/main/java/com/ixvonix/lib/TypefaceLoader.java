/*
 * Caches one thin sans-serif typeface for the process, created on the first request.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces the app's text views use, made once. No Helvetica font ships with the app, so the thin
 * face is the system's thin sans-serif.
 */
public final class TypefaceLoader {
    private static Typeface helveticaThin;

    private TypefaceLoader() {
    }

    /**
     * Synchronized so that two first calls at the same moment still create and share a single
     * typeface.
     */
    public static synchronized Typeface getHelveticaThin(Context context) {
        if (helveticaThin == null) {
            helveticaThin = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        }
        return helveticaThin;
    }
}
