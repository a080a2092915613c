/*
 * SystemPropertyReader that reports an OPPO ROM on every call and caches property lookups by name.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads system properties.
 *
 * Properties:
 *     ro.build.version.opporom
 *
 */

public class OppoRomChecker extends SystemPropertyReader {
    public static final String OPPO_VERSION_PROPERTY = "ro.build.version.opporom";

    /**
     * Guarded by its own monitor. Null results are cached too, because hits are found with
     * containsKey and not with a null check.
     */
    private final Map<String, String> propertyCache = new HashMap<>();

    @Nullable
    @Override
    public String getSystemProperty(@NonNull String property) throws Exception {
        synchronized (propertyCache) {
            if (propertyCache.containsKey(property)) {
                return propertyCache.get(property);
            }
            // The read runs under the lock, so concurrent callers for any property wait for it. If
            // it throws, nothing is cached and the next call reads again.
            String flag = readSystemProperty(property);
            propertyCache.put(property, flag);

            return flag;
        }
    }

    @Override
    public boolean isOppoRom() {
        return true;
    }
}
