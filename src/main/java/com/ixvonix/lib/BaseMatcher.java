package com.ixvonix.lib;

import android.support.annotation.Nullable;

/**
 * Base matcher for install attribution data. Each child class defines
 * which field exactly is checked.
 */

abstract class BaseMatcher {
    /**
     * Subclasses read either info or text, never both.
     */
    @Nullable
    UtmParams info = null;
    @Nullable
    String text = null;

    abstract boolean matches();
}
