package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import f.a.a.sensors.SensorEntry;
import f.a.a.sensors.SensorType;

/**
 * Registers the device sensors that detectors ask for and hands every sample to all listeners.
 */
public class SensorCollector implements SensorEventListener {
    public static SensorCollector instance;

    public final List<SensorListener> listeners = new CopyOnWriteArrayList<>();
    public final SensorManager sensorManager;

    public SensorCollector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized SensorCollector getInstance(Context context) {
        if (instance == null) {
            instance = new SensorCollector(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Samples each sensor at its frequency (Hz), delivered at most its latency (ms) late.
     */
    public void startCollecting(List<SensorEntry> sensors, SensorListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        for (SensorEntry entry : sensors) {
            Sensor sensor = entry.type != null ? sensorManager.getDefaultSensor(entry.type.getId()) : null;
            if (sensor != null) {
                int periodUs = entry.config.frequency > 0 ? 1000000 / entry.config.frequency : SensorManager.SENSOR_DELAY_GAME;
                sensorManager.registerListener(this, sensor, periodUs, entry.config.latency * 1000);
            }
        }
    }

    public void stopCollecting2(List<SensorEntry> sensors) {
        for (SensorEntry entry : sensors) {
            Sensor sensor = entry.type != null ? sensorManager.getDefaultSensor(entry.type.getId()) : null;
            if (sensor != null) {
                sensorManager.unregisterListener(this, sensor);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorType type = SensorType.fromId(event.sensor.getType());
        for (SensorListener listener : listeners) {
            listener.onSensorChanged(type, event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        SensorType type = SensorType.fromId(sensor.getType());
        for (SensorListener listener : listeners) {
            listener.onAccuracyChanged(type, accuracy);
        }
    }
}
