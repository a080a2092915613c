/*
 * Holds only the nested layout-params type, whose public cell position and span fields carry no
 * behaviour.
 */
package com.ixvonix.lib;

/**
 * The cell grid's terms for where an item's view stands.
 */
public final class CellLayout {

    private CellLayout() {
    }

    /** A view's cell, its column and row span, and how its size is set. */
    public static class CellLayoutParams {
        public int sizeMode;
        public int cellX;
        public int cellY;
        public int columnSpan;
        public int rowSpan;
    }
}
