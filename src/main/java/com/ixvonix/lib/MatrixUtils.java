/*
 * Static helper that writes a 4×4 identity matrix into a flat float array, starting at a given
 * offset.
 */
package com.ixvonix.lib;

public class MatrixUtils {

    private static final float buffer[] = new float[32];

    public static void setIdentity(float[] matrix, int offset) {

        for (int i = 0; i < 16; i++) {
            matrix[offset + i] = 0;
        }

        // Stepping by 5 hits indices 0, 5, 10 and 15, the diagonal; the array needs at least
        // offset + 16 elements.
        for (int i = 0; i < 16; i += 5) {
            matrix[offset + i] = 1;
        }
    }
}
