/*
 * Turns accelerometer samples into shake callbacks. start() registers the inner sensor listener.
 * Each sample that arrives at least 100 ms after the last kept one is compared with that kept
 * sample. The size of the change per millisecond, scaled by 10000, is tested against a threshold
 * chosen by watch model, and hits closer than 750 ms to the previous callback are only logged.
 * stop() unregisters and also empties the listener list, so listeners must be added again before
 * the next start().
 */
package com.brirevan.nearapi.system;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.utils.Tag;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.ArrayList;

public class SimpleShakeDetector {

    public static final int LOW_THRESHOLD = 1000;
    public static final int I18_THRESHOLD = 550;
    public static final int Q_MODEL_THRESHOLD = 2000;
    public static final int HIGH_THRESHOLD = 1300;

    /**
     * State of the last sample that passed the 100 ms gate; dropped samples never update it, so
     * each comparison spans at least 100 ms.
     */
    long lastSampleTime;
    float lastX;
    float lastY;
    float lastZ;
    static final int MIN_INTERVAL_MS = 100;
    private static final int MIN_CALLBACK_INTERVAL_MS = 750;
    private long lastShakeTime = 0L;
    private volatile boolean running;
    ArrayList<Listener> listeners;
    private static final String LOG_TAG = Tag.PREFIX + "SimpleShakeDetector";
    SensorManager sensorManager;

    Context context;


    public SimpleShakeDetector(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        listeners = new ArrayList<Listener>();
    }


    SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {

            long now = System.currentTimeMillis();

            long interval = now - lastSampleTime;
            if (interval < MIN_INTERVAL_MS) {
                return;
            }
            lastSampleTime = now;

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float dx = x - lastX;
            float dy = y - lastY;
            float dz = z - lastZ;
            // x, y and z are all remembered for the next sample
            lastX = x;
            lastY = y;
            lastZ = z;

            // Example: a change of (3, 4, 0) over 100 ms gives 5 / 100 * 10000 = 500, below the
            // default 1000. On the very first sample lastSampleTime is 0, so the interval is huge
            // and the result is near zero.
            double vx = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
            if (vx > getThreshold()) {
                if (now - lastShakeTime > MIN_CALLBACK_INTERVAL_MS) {
                    lastShakeTime = now;
                    notifyShake();
                } else {
                    LogUtil.d(LOG_TAG, "shake callback too fast:" + (now - lastShakeTime));
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Checked in this order, so a device that is both I18 and a high-threshold model gets 550;
     * every other device gets 1000.
     */
    private double getThreshold() {
        if (WatchModelUtil.isWatchModel("I18")) {
            return I18_THRESHOLD;
        } else if (WatchModelUtil.isHighThresholdModel()) {
            return Q_MODEL_THRESHOLD;
        } else {
            return LOW_THRESHOLD;
        }
    }


    public void addListener(Listener listener) {
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void hearShake();
    }

    /**
     * 开启震动感应器
     */
    public void start() {

        if (sensorManager == null) {
            return;
        }

        running = true;

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Starting the callback clock here means no shake can be reported within 750 ms of
        // start().
        lastShakeTime = System.currentTimeMillis();
        if (!sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME)) {
            LogUtil.e(LOG_TAG, "BleClient shake sensor 打开失败！");
        }
    }


    /**
     * 关闭震动感应器
     */
    public void stop() {
        // If start() never set running, for example because there was no sensor service, stop()
        // returns here and the listeners stay in place.
        if (!running) {
            return;
        }
        running = false;

        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        listeners.clear();
    }

    private void notifyShake() {
        for (Listener listener : listeners) {
            listener.hearShake();
        }
    }
}
