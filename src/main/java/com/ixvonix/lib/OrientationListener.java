/*
 * Callback contract for orientation updates; ROTATION is the only type, and per its annotation the
 * values array may be null.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/** Hears device orientation from OrientationSensor. */
public interface OrientationListener {

    /** ROTATION gives azimuth, pitch and roll in degrees. */
    enum SensorType {
        ROTATION
    }

    void onSensorChanged(@NonNull SensorType type, @Nullable float[] values);
}
