/*
 * Holds an activity and its user as a value whose equals and hashCode both use the two fields, so
 * equal results fall into the same hash bucket.
 */
package com.ixvonix.lib;

import android.content.ComponentName;

/**
 * An app as a search finds it: its activity and the user it belongs to. Two are equal when both
 * match.
 */
public class AppSearchResult {

    public final ComponentName componentName;
    public final UserHandleCompat user;

    public AppSearchResult(ComponentName componentName, UserHandleCompat user) {
        this.componentName = componentName;
        this.user = user;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppSearchResult)) {
            return false;
        }
        AppSearchResult other = (AppSearchResult) o;
        // Both fields must be non-null; a null one throws here and in hashCode.
        return componentName.equals(other.componentName) && user.equals(other.user);
    }

    @Override
    public int hashCode() {
        return componentName.hashCode() * 31 + user.hashCode();
    }
}
