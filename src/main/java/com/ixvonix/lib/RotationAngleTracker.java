package com.ixvonix.lib;

import android.content.Context;
import android.hardware.SensorManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.WindowManager;

import com.android.launcher3.LauncherApplication;

/**
 * Singleton that reports rotation in degrees relative to the first vector seen after creation or
 * reset().
 */
public class RotationAngleTracker {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PAUSED = 2;

    private final static RotationAngleTracker INSTANCE = new RotationAngleTracker();

    @Nullable
    private float[] cachedValues;

    /**
     * Holds radians from getAngleChange and is then converted in place to degrees.
     */
    private float[] angleDegrees = new float[3];

    private boolean hasReference = false;
    /**
     * 4x4 matrices, a size that getRotationMatrixFromVector, remapCoordinateSystem and
     * getAngleChange all accept.
     */
    private float[] referenceMatrix = new float[16];
    private float[] currentMatrix = new float[16];
    private float[] remappedMatrix = new float[16];
    private float[] remappedReferenceMatrix = new float[16];

    private RotationAngleTracker() {

    }

    public static RotationAngleTracker getInstance() {
        return INSTANCE;
    }

    /**
     * The next getAngles call captures a new reference and returns null.
     */
    public void reset() {
        hasReference = false;
    }

    private void captureReference(float[] vector) {
        SensorManager.getRotationMatrixFromVector(referenceMatrix, vector);
        hasReference = true;
    }

    @Nullable
    public float[] getAngles(@Nullable float[] vector) {
        if (vector == null) {
            return null;
        }

        Context context = LauncherApplication.getInstance();
        if (context == null) {
            return null;
        }

        // convert vector
        float[] normalized = copyVector(vector);

        if (!hasReference) {
            captureReference(normalized);
            return null;
        }

        // get rotation
        SensorManager.getRotationMatrixFromVector(currentMatrix, normalized);

        // remap coordinate system to consider device rotation
        boolean remap = false;
        int curWorldAxisX = 0;
        int curWorldAxisY = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A missing window manager or display is treated as ROTATION_0.
        int rotation = (wm != null && wm.getDefaultDisplay() != null) ? wm.getDefaultDisplay().getRotation() : 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                // nothing to do, device is held vertically
                curWorldAxisX = SensorManager.AXIS_X;
                curWorldAxisY = SensorManager.AXIS_Y;
                remap = false;
                break;
            case Surface.ROTATION_90:
                // device is held horizontally, correct vector to vertical mode
                curWorldAxisX = SensorManager.AXIS_Y;
                curWorldAxisY = SensorManager.AXIS_MINUS_X;
                remap = true;
                break;
            case Surface.ROTATION_180:
                // device is held vertically, but upside down
                curWorldAxisX = SensorManager.AXIS_MINUS_X;
                curWorldAxisY = SensorManager.AXIS_MINUS_Y;
                remap = true;
                break;
            case Surface.ROTATION_270:
                // device is held horizontally down, left side, correct vector to vertical
                curWorldAxisX = SensorManager.AXIS_MINUS_Y;
                curWorldAxisY = SensorManager.AXIS_X;
                remap = true;
                break;
        }

        // For ROTATION_0 the remapped matrices are never written. The angle change below uses
        // currentMatrix and referenceMatrix in that case.
        if (remap) {
            SensorManager.remapCoordinateSystem(currentMatrix, curWorldAxisX, curWorldAxisY, remappedMatrix);
            SensorManager.remapCoordinateSystem(referenceMatrix, curWorldAxisX, curWorldAxisY, remappedReferenceMatrix);
        }

        // The reference matrix is remapped with the same axes as the current matrix, so both are
        // compared in the same coordinate system.
        SensorManager.getAngleChange(angleDegrees, (rotation == Surface.ROTATION_0) ? currentMatrix : remappedMatrix,
                (rotation == Surface.ROTATION_0) ? referenceMatrix : remappedReferenceMatrix);

        // convert radians to degrees
        for (int i = 0; i < angleDegrees.length; ++i) {
            angleDegrees[i] = (float) Math.toDegrees(angleDegrees[i]);
        }

        return angleDegrees;
    }

    @NonNull
    private float[] copyVector(@NonNull float[] inputVector) {
        final float[] result;

        // Only the first four values are passed on. Longer inputs are copied into one reused
        // buffer, and shorter ones are used as they are.
        if (inputVector.length > 4) {
            if (cachedValues == null) {
                cachedValues = new float[4];
            }
            System.arraycopy(inputVector, 0, cachedValues, 0, 4);
            result = cachedValues;
        } else {
            result = inputVector;
        }

        return result;
    }

}
