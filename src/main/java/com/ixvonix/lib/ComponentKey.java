/*
 * Adds two ways to build the key, from a component and a user, or by parsing a stored string.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Context;

/**
 * An app's component and user, the key of an app in the recent, hidden and predicted lists.
 * AppSearchResult is the same key under another name.
 */
public class ComponentKey extends AppSearchResult {

    public ComponentKey(ComponentName componentName, UserHandleCompat user) {
        super(componentName, user);
    }

    /** From a flattened component as stored in preferences, with this device's user. */
    public ComponentKey(Context context, String componentKeyStr) {
        // Only the text before the first '#' is parsed, so "pkg/.Main#5" becomes pkg/.Main. The
        // user is always this process's own, and context is unused.
        super(ComponentName.unflattenFromString(componentKeyStr.split("#")[0]),
                UserHandleCompat.myUserHandle());
    }
}
