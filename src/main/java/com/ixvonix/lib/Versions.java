/*
 * Evaluated once, when the class loads, from the running device's SDK level.
 */
package com.ixvonix.lib;

import android.os.Build;

/**
 * The platform versions the code branches on.
 */
public final class Versions {
    public static final boolean ATLEAST_NOUGAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    private Versions() {
    }
}
