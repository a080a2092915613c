/*
 * Check isLoaded to read the picture now, or else add a callback.
 */
package com.ixvonix.lib;

/**
 * A picture being loaded: there already, or handed to the callbacks once it is.
 */
public interface ImageLoadResult<T> {
    boolean isLoaded();

    T getDrawable();

    void addCallback(ImageLoadCallback<T> callback);
}
