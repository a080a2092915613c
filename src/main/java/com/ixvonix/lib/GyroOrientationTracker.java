/*
 * Integrates angular-rate samples into the attitude quaternion and rotation matrix kept by
 * SensorOrientationBase. Every sensor-type-4 event after the first turns the rate vector and the
 * time since the previous event into a small rotation, multiplies it into attitude, and rebuilds
 * rotationMatrix from a copy whose scalar sign is flipped. Both writes hold the base lock, which
 * copyAttitudeTo and getOrientation also take, so readers on other threads see whole values.
 */
package com.ixvonix.lib;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public class GyroOrientationTracker extends SensorOrientationBase {

    /**
     * Event timestamps are nanoseconds; for example, events 20,000,000 apart give dt = 0.02 s.
     */
    private static final float EVENT_TIME_TO_SECONDS = 1e-09F;
    /**
     * Zero means no earlier sample, so the first event only records its time.
     */
    private long lastTimestamp;
    private final Quaternion deltaRotation = new Quaternion();
    private double angularSpeed = 0;
    private Quaternion attitude2 = new Quaternion();

    public GyroOrientationTracker(SensorManager sensormanager, boolean flag) {
        super(sensormanager, flag);
        // The single sensor that registerSensors will attach this listener to.
        sensors.add(sensorManager.getDefaultSensor(4));
    }

    @Override
    public void onSensorChanged(SensorEvent sensorevent) {
        if (sensorevent.sensor.getType() == 4) {
            if (lastTimestamp != 0L) {
                float dt = EVENT_TIME_TO_SECONDS * (float) (sensorevent.timestamp - lastTimestamp);
                float omegaX = sensorevent.values[0];
                float omegaY = sensorevent.values[1];
                float omegaZ = sensorevent.values[2];
                float magnitudeSquared = omegaX * omegaX + omegaY * omegaY + omegaZ * omegaZ;
                // Speed is the length of the rate vector; for example, rates (0, 0, 2) give 2.
                angularSpeed = Math.sqrt(magnitudeSquared);
                float axisX;
                float axisY;
                float axisZ;
                double halfAngle;
                // Normalize the rotation axis only when the rotation is large enough
                if (angularSpeed > 0.1D) {
                    axisX = (float) (omegaX / angularSpeed);
                    axisY = (float) (omegaY / angularSpeed);
                    axisZ = (float) (omegaZ / angularSpeed);
                } else {
                    // Below 0.1 the raw rates are used unnormalized, which avoids dividing by a
                    // speed near zero; the vector part then comes out shorter than a unit axis
                    // would give.
                    axisX = omegaX;
                    axisY = omegaY;
                    axisZ = omegaZ;
                }
                // Worked example: speed 2 along z with dt 0.02 gives halfAngle 0.02, sin ≈ 0.02
                // and cos ≈ 0.9998, so the delta is about (0, 0, 0.02, -0.9998).
                halfAngle = (angularSpeed * (double) dt) / 2D;
                double sinHalf = Math.sin(halfAngle);
                double cosHalf = Math.cos(halfAngle);
                deltaRotation.setX((float) ((double) axisX * sinHalf));
                deltaRotation.setY((float) ((double) axisY * sinHalf));
                deltaRotation.setZ((float) ((double) axisZ * sinHalf));
                // The scalar is stored negated; the copy below negates attitude's scalar again
                // before the matrix is built.
                deltaRotation.setW(-(float) cosHalf);
                synchronized (super.lock) {
                    // attitude is both operand and result here, so multiply takes its copy-first
                    // branch and the update happens in place.
                    deltaRotation.multiply(attitude, attitude);
                }
                attitude2.copyRotationFrom(attitude);
                attitude2.setScalar(-attitude2.getScalar());
                synchronized (super.lock) {
                    // The 16-float target gets a full 4×4 rotation matrix.
                    SensorManager.getRotationMatrixFromVector(rotationMatrix.matrix, attitude2.getValues());
                }
            }
            lastTimestamp = sensorevent.timestamp;
        }
    }
}
