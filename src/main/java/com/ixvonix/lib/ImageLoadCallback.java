/*
 * Generic over the picture type, so any image form can be delivered.
 */
package com.ixvonix.lib;

/**
 * Told when a picture has loaded; returns whether it was used.
 */
public interface ImageLoadCallback<T> {
    boolean onImageLoaded(T data);
}
