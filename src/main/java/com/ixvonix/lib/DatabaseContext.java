/*
 * Gives database helpers a context that wraps the application context.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context a database helper opens its file with: the application's, so a helper made from an
 * activity doesn't keep that activity alive.
 */
public class DatabaseContext extends ContextWrapper {

    public DatabaseContext(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
