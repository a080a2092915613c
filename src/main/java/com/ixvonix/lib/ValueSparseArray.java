/*
 * Extends LongSparseArray with key-presence and emptiness checks, a typed clone, and iteration
 * over its values by index, which LongSparseArray keeps in ascending key order. The iterator reads
 * positions directly, so changing the array during iteration shifts what it returns.
 */
package com.ixvonix.lib;

import android.util.LongSparseArray;

import java.util.Iterator;

public class ValueSparseArray<E> extends LongSparseArray<E> implements Iterable<E> {

    public boolean hasKey(long key) {
        // indexOfKey returns a negative value for an absent key.
        return indexOfKey(key) >= 0;
    }

    public boolean isEmpty() {
        return size() <= 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ValueSparseArray<E> clone() {
        return (ValueSparseArray<E>) super.clone();
    }

    @Override
    public Iterator<E> iterator() {
        return new ValueIterator();
    }

    class ValueIterator implements Iterator<E> {

        private int position;

        ValueIterator() {
            this.position = 0;
        }

        @Override
        public boolean hasNext() {
            // Size is read on each call, so the bound follows the array's current contents.
            return position < size();
        }

        @Override
        public E next() {
            return valueAt(position++);
        }

        @Override
        public void remove() {
            // Removal through the iterator is not supported.
            throw new UnsupportedOperationException();
        }

    }

}
