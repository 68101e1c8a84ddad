package app.sensor;

import android.hardware.SensorEvent;

import f.a.a.sensors.SensorType;

/**
 * Receives the samples of the sensors it asked the collector for.
 */
public interface SensorListener {
    /**
     * Called for every sample the collector gets, not only for this listener's sensors.
     */
    void onSensorChanged(SensorType type, SensorEvent event);

    void onAccuracyChanged(SensorType type, int accuracy);
}
