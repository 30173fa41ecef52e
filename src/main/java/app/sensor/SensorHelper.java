/*
 * Wraps the gyroscope. startListening stores a callback, lazily gets the SensorManager from the
 * AccountManager2 context and registers one shared listener at game rate. Each gyroscope event is
 * passed on with all three axis values negated. stopListening unregisters and clears both the
 * manager and the callback, so the next start fetches the manager again.
 */
package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import account.AccountManager2;

public class SensorHelper {
    public SensorManager sensorManager;
    public OrientationListener listener;
    public SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            try {
                if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    // After stopListening the callback is null, so any late event is dropped.
                    if (listener != null) {
                        // The values are copied before use; for example, readings (0.1, -0.2, 0.3)
                        // are reported as (-0.1, 0.2, -0.3).
                        float[] values = sensorEvent.values.clone();
                        listener.onOrientationChanged(-values[0], -values[1], -values[2]);
                    }
                }
            } catch (Exception e) {
                // Exceptions are printed rather than thrown from the sensor callback.
                e.printStackTrace();
            }
        }
    };

    public void startListening(OrientationListener listener) {
        this.listener = listener;
        if (null == sensorManager) {
            sensorManager = (SensorManager) (AccountManager2.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE));
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stopListening() {
        if (null != sensorManager) {
            sensorManager.unregisterListener(sensorListener);
        }
        // Cleared even when no manager was set, so that stop can be called repeatedly.
        sensorManager = null;
        listener = null;
    }

    public interface OrientationListener {
        void onOrientationChanged(double x, double y, double z);
    }

}
