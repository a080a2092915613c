/*
 * Implementers build or return the value each time get is called.
 */
package com.ixvonix.lib;

/**
 * A value made only when it is asked for.
 */
public interface ValueProvider<T> {
    T get();
}
