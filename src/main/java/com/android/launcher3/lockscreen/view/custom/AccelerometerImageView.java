/*
 * Listens to the accelerometer only between attach and detach. Each reading becomes a scroll
 * offset of the image, and the same offset goes to an optional listener.
 */
package com.android.launcher3.lockscreen.view.custom;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Lock screen wallpaper that shifts a little against the phone's tilt while attached, read from
 * the accelerometer. Each shift is reported to the scroll listener.
 */
public class AccelerometerImageView extends ImageView implements SensorEventListener {
    public interface OnScrollListener {
        void onScroll(int x, int y);
    }

    private static final float MAX_SHIFT_DP = 12;
    private OnScrollListener onScrollListener;

    public AccelerometerImageView(Context context) {
        this(context, null);
    }

    public AccelerometerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service or an accelerometer, nothing is registered and the image never
        // moves.
        Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            // Unregistering before super detaches stops readings from arriving for a view that is
            // no longer on screen.
            sm.unregisterListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // x and y run from -g to g; the shift is proportional, up to MAX_SHIFT_DP each way.
        float max = MAX_SHIFT_DP * getResources().getDisplayMetrics().density;
        // With density 2, max is 24 px. An x reading of 4.9 gives -(4.9 / 9.80665 × 24), about
        // -11.99, which the int cast truncates to -11. x is negated and y is not, so the two axes
        // respond in opposite senses to their readings.
        int x = (int) (-event.values[0] / SensorManager.GRAVITY_EARTH * max);
        int y = (int) (event.values[1] / SensorManager.GRAVITY_EARTH * max);
        // scrollTo shifts the drawn image inside the view's bounds rather than moving the view
        // itself.
        scrollTo(x, y);
        if (onScrollListener != null) {
            onScrollListener.onScroll(x, y);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
