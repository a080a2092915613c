/*
 * Four-float container behind quaternions and other 4-vectors, with x, y, z and w at indices 0 to
 * 3; getScalar and setScalar are aliases for w. getValues returns the live array, so writes
 * through it change the vector directly.
 */
package com.ixvonix.lib;

public class Vector4 {

    protected float[] values;

    public Vector4() {
        values = (new float[]{
                0.0F, 0.0F, 0.0F, 0.0F
        });
        values[0] = 0.0F;
        values[1] = 0.0F;
        values[2] = 0.0F;
        values[3] = 0.0F;
    }

    public float getX() {
        return values[0];
    }

    public float getY() {
        return values[1];
    }

    public float getZ() {
        return values[2];
    }

    public float getW() {
        return values[3];
    }

    public float getScalar() {
        return values[3];
    }

    public float[] getValues() {
        return values;
    }

    public void setX(float f) {
        values[0] = f;
    }

    public void setY(float f) {
        values[1] = f;
    }

    public void setZ(float f) {
        values[2] = f;
    }

    public void setW(float f) {
        values[3] = f;
    }

    public void setScalar(float f) {
        values[3] = f;
    }

    /**
     * Copies element by element into this vector's own array, so the two vectors never share
     * storage.
     */
    public void copyFrom(Vector4 vector4) {
        values[0] = vector4.values[0];
        values[1] = vector4.values[1];
        values[2] = vector4.values[2];
        values[3] = vector4.values[3];
    }
}
