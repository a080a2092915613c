/*
 * A mutable, unsynchronized box for one value that starts as null.
 */
package com.ixvonix.lib;

public class ValueHolder<T> {
    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
