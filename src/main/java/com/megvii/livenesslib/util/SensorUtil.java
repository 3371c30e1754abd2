package com.megvii.livenesslib.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer to tell whether the phone is held upright. Without an accelerometer,
 * or when it reports nothing within three seconds, the sensor counts as faulty.
 */
public class SensorUtil implements SensorEventListener {
    private static final long FAULT_AFTER_MS = 3000;
    private SensorManager sensorManager;
    private final long startTime = System.currentTimeMillis();
    private volatile float y = Float.NaN;
    private volatile boolean hasSensor;

    public SensorUtil(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            hasSensor = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        y = event.values[1];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Upright: gravity along the phone's long axis above 8 m/s². */
    public boolean isVertical() {
        return !Float.isNaN(y) && y >= 8;
    }

    public boolean isSensorFault() {
        return !hasSensor || (Float.isNaN(y) && System.currentTimeMillis() - startTime > FAULT_AFTER_MS);
    }

    public void release() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }
}
