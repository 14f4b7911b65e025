/*
 * Registration happens in the constructor and nothing here unregisters, so the helper keeps
 * receiving events after creation. The listener can be set or replaced at any time. A shake
 * detected while no listener is set still starts the one-second gap.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 摇一摇: listens to the accelerometer from construction on; an acceleration that differs from
 * gravity by more than SHAKE_THRESHOLD is a shake, at most one per SHAKE_INTERVAL_MS. Events come on
 * the main thread, so onShake runs there.
 */
public class SensorManagerHelper implements SensorEventListener {
    private static final float SHAKE_THRESHOLD = 12f;
    private static final long SHAKE_INTERVAL_MS = 1000;
    private OnShakeListener mOnShakeListener;
    /**
     * Starts one interval below zero so the first shake can fire even when elapsedRealtime is
     * still under 1000 ms.
     */
    private long mLastShakeTime = -SHAKE_INTERVAL_MS;

    public interface OnShakeListener {
        void onShake();
    }

    public SensorManagerHelper(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // Without an accelerometer, getDefaultSensor returns null, registration returns false,
            // and the helper never fires.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME, new Handler(Looper.getMainLooper()));
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // At rest the magnitude is about 9.81, so delta is near 0. A reading of (20, 5, 9) has
        // magnitude of about 22.49 and delta of about 12.69, which exceeds 12 and counts as a
        // shake. Free fall gives delta of about 9.81, which does not.
        double delta = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
        long now = SystemClock.elapsedRealtime();
        // The comparison is strict: a second shake exactly 1000 ms later is ignored.
        if (delta > SHAKE_THRESHOLD && now - mLastShakeTime > SHAKE_INTERVAL_MS) {
            mLastShakeTime = now;
            if (mOnShakeListener != null) {
                mOnShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
