/*
 * Turns rotation-vector events into degrees and fans them out to listeners. The first listener
 * added registers this object with SensorManager at UI rate, and removing the last one unregisters
 * it, so the sensor runs only while the list is non-empty. On a device without the sensor, a null
 * result is not cached, so each getInstance call looks again.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.android.launcher3.LauncherApplication;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's rotation vector as azimuth, pitch and roll in degrees. The sensor is listened to
 * only while someone listens here. getInstance is null on a device without the sensor.
 */
public final class OrientationSensor implements SensorEventListener {

    private static OrientationSensor sInstance;

    private final SensorManager sensorManager;
    private final Sensor sensor;
    /**
     * Copy-on-write lets a listener add or remove itself during dispatch.
     */
    private final CopyOnWriteArrayList<OrientationListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Scratch arrays that are reused on every event.
     */
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];

    private OrientationSensor(SensorManager sensorManager, Sensor sensor) {
        this.sensorManager = sensorManager;
        this.sensor = sensor;
    }

    public static synchronized OrientationSensor getInstance() {
        if (sInstance == null) {
            SensorManager manager = (SensorManager) LauncherApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = manager != null ? manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
            if (sensor != null) {
                sInstance = new OrientationSensor(manager, sensor);
            }
        }
        return sInstance;
    }

    public void addListener(OrientationListener.SensorType type, OrientationListener listener) {
        // addIfAbsent refuses duplicates, so a size of 1 marks the first real listener; the type
        // argument is not consulted.
        if (listeners.addIfAbsent(listener) && listeners.size() == 1) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void removeListener(OrientationListener.SensorType type, OrientationListener listener) {
        // Unregisters only when a removal really happened and emptied the list.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // A fresh array for each event, so a listener may keep it.
        float[] degrees = new float[3];
        for (int i = 0; i < 3; i++) {
            // getOrientation gives radians in azimuth, pitch, roll order.
            degrees[i] = (float) Math.toDegrees(orientation[i]);
        }
        for (OrientationListener listener : listeners) {
            listener.onSensorChanged(OrientationListener.SensorType.ROTATION, degrees);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
