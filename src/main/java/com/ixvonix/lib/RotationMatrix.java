/*
 * Holds a 16-float matrix that starts as identity, plus index tables that map the positions of a
 * 3×3 or 4×4 matrix onto flat arrays.
 */
package com.ixvonix.lib;

public class RotationMatrix {

    public static final int IDENTITY_3X3[] = {
            0, 1, 2, 3, 4, 5, 6, 7, 8
    };
    /**
     * Picks the upper-left 3×3 of a 4×4 stored in rows of four: entries 0–2, 4–6 and 8–10.
     */
    public static final int SUB_3X3[] = {
            0, 1, 2, 4, 5, 6, 8, 9, 10
    };
    /**
     * Reads a 3×3 in transposed order, so row i of the result is column i of the source.
     */
    public static final int TRANSPOSE_3X3[] = {
            0, 3, 6, 1, 4, 7, 2, 5, 8
    };
    public static final int TRANSPOSE_SUB_3X3[] = {
            0, 4, 8, 1, 5, 9, 2, 6, 10
    };
    public static final int IDENTITY_4X4[] = {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
    };
    public static final int TRANSPOSE_4X4[] = {
            0, 4, 8, 12, 1, 5, 9, 13, 2, 6, 10, 14, 3, 7, 11, 15
    };

    public float matrix[];
    private boolean needsUpdate;

    public RotationMatrix() {
        matrix = new float[16];
        needsUpdate = true;
        MatrixUtils.setIdentity(matrix, 0);
    }
}
