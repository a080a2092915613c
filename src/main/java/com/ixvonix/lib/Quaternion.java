/*
 * Rotation quaternion kept in Vector4's array, with x, y, z at indices 0 to 2 and the scalar at 3,
 * starting as identity (0, 0, 0, 1). multiply writes the Hamilton product of this and an operand
 * into a result quaternion. When the operand is also the result, it is first copied to scratch so
 * its inputs are not overwritten partway through.
 */
package com.ixvonix.lib;

public class Quaternion extends Vector4 {

    private RotationMatrix matrix = new RotationMatrix();
    private boolean dirty;
    private Vector4 scratch;

    public Quaternion() {
        dirty = false;
        scratch = new Vector4();
        reset();
    }

    public void reset() {
        dirty = true;
        setX(0.0F);
        setY(0.0F);
        setZ(0.0F);
        setW(1.0F);
    }

    /**
     * Copies all four components from the source and marks this instance dirty.
     */
    public void copyRotationFrom(Quaternion quaternion) {
        dirty = true;
        copyFrom(quaternion);
    }

    /**
     * Result = this × quaternion; for example, identity times any q gives q. The receiver must not
     * be the result object, because only the operand is protected by the copy and later components
     * would read already-overwritten values.
     */
    public void multiply(Quaternion quaternion, Quaternion quaternion1) {
        // Distinct operand and result: the operand can be read directly while the result is
        // written.
        if (quaternion != quaternion1) {
            quaternion1.values[3] = values[3] * quaternion.values[3]
                    - values[0] * quaternion.values[0]
                    - values[1] * quaternion.values[1]
                    - values[2] * quaternion.values[2];
            quaternion1.values[0] = values[3] * quaternion.values[0]
                    + values[0] * quaternion.values[3]
                    + values[1] * quaternion.values[2]
                    - values[2] * quaternion.values[1];
            quaternion1.values[1] = values[3] * quaternion.values[1]
                    + values[1] * quaternion.values[3]
                    + values[2] * quaternion.values[0]
                    - values[0] * quaternion.values[2];
            quaternion1.values[2] = values[3] * quaternion.values[2]
                    + values[2] * quaternion.values[3]
                    + values[0] * quaternion.values[1]
                    - values[1] * quaternion.values[0];
        } else {
            // Operand and result are the same object: copy the operand first
            scratch.values[0] = quaternion.values[0];
            scratch.values[1] = quaternion.values[1];
            scratch.values[2] = quaternion.values[2];
            scratch.values[3] = quaternion.values[3];
            quaternion1.values[3] = values[3] * scratch.values[3]
                    - values[0] * scratch.values[0]
                    - values[1] * scratch.values[1]
                    - values[2] * scratch.values[2];
            quaternion1.values[0] = values[3] * scratch.values[0]
                    + values[0] * scratch.values[3]
                    + values[1] * scratch.values[2]
                    - values[2] * scratch.values[1];
            quaternion1.values[1] = values[3] * scratch.values[1]
                    + values[1] * scratch.values[3]
                    + values[2] * scratch.values[0]
                    - values[0] * scratch.values[2];
            quaternion1.values[2] = values[3] * scratch.values[2]
                    + values[2] * scratch.values[3]
                    + values[0] * scratch.values[1]
                    - values[1] * scratch.values[0];
        }
    }
}
