/*
 * Shared base for sensor listeners that keep an attitude quaternion and a rotation matrix.
 * Subclasses add sensors to the list and update both fields while holding lock. registerSensors
 * and unregisterSensors attach or detach this listener for every listed sensor, and the two
 * readers copy values out under the same lock.
 */
package com.ixvonix.lib;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public abstract class SensorOrientationBase implements SensorEventListener {

    protected SensorManager sensorManager;
    private boolean fastRate;
    protected final Quaternion attitude;
    protected final RotationMatrix rotationMatrix;

    protected List<Sensor> sensors = new ArrayList<Sensor>();
    protected final Object lock = new Object();

    public SensorOrientationBase(SensorManager sensormanager, boolean flag) {
        sensorManager = sensormanager;
        fastRate = flag;
        rotationMatrix = new RotationMatrix();
        attitude = new Quaternion();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public void registerSensors() {
        for (Sensor sensor : sensors) {
            // The listener uses rate code 0 when fastRate is set, and 1 otherwise.
            sensorManager.registerListener(this, sensor, !fastRate ? 1 : 0);
        }
    }

    public void copyAttitudeTo(Quaternion quaternion) {
        synchronized (lock) {
            quaternion.copyRotationFrom(attitude);
        }
    }

    public void getOrientation(float values[]) {
        synchronized (lock) {
            // getOrientation accepts the 16-float matrix as a 4×4 and fills azimuth, pitch and
            // roll, so values needs at least three entries.
            SensorManager.getOrientation(rotationMatrix.matrix, values);
        }
    }

    public void unregisterSensors() {
        for (Sensor sensor : sensors) {
            sensorManager.unregisterListener(this, sensor);
        }
    }
}
