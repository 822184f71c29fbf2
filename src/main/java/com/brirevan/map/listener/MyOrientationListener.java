package com.brirevan.map.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brirevan.log.LogUtil;

/**
 * 方向传感器监听，把x轴（方位角）的变化交给OnOrientationListener
 */
public class MyOrientationListener implements SensorEventListener {

    private static final String TAG = "MyOrientationListener";

    private final Context context;
    private SensorManager sensorManager;
    private OnOrientationListener onOrientationListener;
    private float lastX;

    public MyOrientationListener(Context context) {
        this.context = context;
    }

    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            LogUtil.w(TAG, "start: no sensor service");
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor == null) {
            LogUtil.w(TAG, "start: no orientation sensor");
            return;
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
            return;
        }
        float x = event.values[SensorManager.DATA_X];
        if (Math.abs(x - lastX) > 1.0f) {
            if (onOrientationListener != null) {
                onOrientationListener.onOrientationChanged(x);
            }
            lastX = x;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
