package f.a.a.sensors;

import java.util.ArrayList;

/**
 * list holding a single default sensor entry
 */
public final class DefaultSensors extends ArrayList<SensorEntry>
{
    /**
     * Starts with exactly one entry: the accelerometer at frequency 45 and latency 0.
     */
    public DefaultSensors()
    {
        super();

        add(new SensorEntry(SensorType.ACCELEROMETER, new SamplingRate(45,0)));
    }
}
