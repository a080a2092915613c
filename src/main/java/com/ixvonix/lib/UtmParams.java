/*
 * Holds the utm_source and utm_medium entries of a parameter map, each null when its key is
 * missing.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import java.util.Map;

class UtmParams {
    final String utmSource;
    final String utmMedium;

    public UtmParams(@NonNull Map<String, String> parameters) {
        utmSource = parameters.get("utm_source");
        utmMedium = parameters.get("utm_medium");
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
