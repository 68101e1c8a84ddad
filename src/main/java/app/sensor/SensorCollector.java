/*
 * Shares the device sensors among many listeners through one process-wide collector that registers
 * itself with the SensorManager. startCollecting records a listener's sensor list, then registers
 * each requested sensor the device has. stopCollecting removes the listener and unregisters a
 * sensor only when isInUse finds no remaining listener asking for that type. Every sample and
 * accuracy change is mapped to a SensorType and sent to all current listeners, whatever sensors
 * they asked for, so each listener filters by type itself.
 */
package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import f.a.a.sensors.SensorEntry;
import f.a.a.sensors.SensorType;

/**
 * Registers the device sensors that detectors ask for and hands every sample to all listeners.
 */
public class SensorCollector implements SensorEventListener {
    public static SensorCollector instance;

    /**
     * Each listener with the sensors it asked for.
     */
    public final Map<SensorListener, List<SensorEntry>> listeners = new ConcurrentHashMap<>();
    public final SensorManager sensorManager;

    public SensorCollector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls build only one collector.
     */
    public static synchronized SensorCollector getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity alive.
            instance = new SensorCollector(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Samples each sensor at its frequency (Hz), delivered at most its latency (ms) late.
     */
    public void startCollecting(List<SensorEntry> sensors, SensorListener listener) {
        // The listener is stored before registering, so samples that arrive at once already reach
        // it; a second call with the same listener replaces its list.
        listeners.put(listener, sensors);
        for (SensorEntry entry : sensors) {
            Sensor sensor = entry.type != null ? sensorManager.getDefaultSensor(entry.type.getId()) : null;
            if (sensor != null) {
                // A frequency in Hz becomes a period in microseconds, for example 50 Hz gives
                // 1000000 / 50 = 20000; zero or less falls back to SENSOR_DELAY_GAME. The latency
                // in ms is multiplied by 1000 into microseconds.
                int periodUs = entry.config.frequency > 0 ? 1000000 / entry.config.frequency : SensorManager.SENSOR_DELAY_GAME;
                sensorManager.registerListener(this, sensor, periodUs, entry.config.latency * 1000);
            }
        }
    }

    /**
     * Drops the listener and stops each of its sensors that no other listener still uses.
     */
    public void stopCollecting(List<SensorEntry> sensors, SensorListener listener) {
        // The removal comes first so that isInUse only sees the listeners that remain.
        listeners.remove(listener);
        for (SensorEntry entry : sensors) {
            Sensor sensor = entry.type != null ? sensorManager.getDefaultSensor(entry.type.getId()) : null;
            // A type still listed by another listener stays registered, as the one registration
            // serves everyone.
            if (sensor != null && !isInUse(entry.type)) {
                sensorManager.unregisterListener(this, sensor);
            }
        }
    }

    public boolean isInUse(SensorType type) {
        for (List<SensorEntry> sensors : listeners.values()) {
            for (SensorEntry entry : sensors) {
                if (entry.type == type) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorType type = SensorType.fromId(event.sensor.getType());
        // Every listener gets the sample, including those that never asked for this type.
        for (SensorListener listener : listeners.keySet()) {
            listener.onSensorChanged(type, event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        SensorType type = SensorType.fromId(sensor.getType());
        for (SensorListener listener : listeners.keySet()) {
            listener.onAccuracyChanged(type, accuracy);
        }
    }
}
