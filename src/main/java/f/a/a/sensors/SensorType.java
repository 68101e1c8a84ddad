package f.a.a.sensors;

import android.hardware.Sensor;
import android.os.Build;

import app.ads.url.AdUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum representing the different type of sensors available per device.
 */
public enum SensorType {
    /**
     * Acceleration sensor.
     */
    ACCELEROMETER("accelerometer"),

    /**
     * The string passed to each constant is the name matched by fromName, case-insensitively.
     */
    LINEAR_ACCELEROMETER("linear_accelerometer"),
    /**
     * Uncalibrated (raw) acceleration.
     */
    ACCELEROMETER_UNCALIBRATED("accelerometer_uncalibrated"),
    /**
     * Magnetic field sensor.
     */
    MAGNETIC_FIELD("magnetic_field"),
    /**
     * Orientation sensor.
     */
    ORIENTATION("orientation"),
    /**
     * Gyroscope sensor.
     */
    GYROSCOPE("gyroscope"),
    /**
     * Ambient light sensor.
     */
    LIGHT("light"),
    /**
     * Pressure sensor.
     */
    PRESSURE("pressure"),
    /**
     * Temperature sensor.
     */
    TEMPERATURE("temperature"),
    INTERNAL_TEMPERATURE("internal_temperature"),
    /**
     * Proximity sensor.
     */
    PROXIMITY("proximity"),
    /**
     * Gravity sensor.
     */
    GRAVITY("gravity"),
    /**
     * Rotation vector sensor.
     */
    ROTATION_VECTOR("rotation_vector"),
    /**
     * Relative Humidity sensor.
     */
    RELATIVE_HUMIDITY("relative_humidity"),
    /**
     * Ambient Temperature sensor.
     */
    AMBIENT_TEMPERATURE("ambient_temperature"),
    /**
     * Uncalibrated magnetic field sensor.
     */
    MAGNETIC_FIELD_UNCALIBRATED("magnetic_field_uncalibrated"),
    /**
     * Rotation vector sensor w/o using the magnetic field.
     */
    GAME_ROTATION_VECTOR("game_rotation_vector"),
    /**
     * Uncalibrated gyroscope sensor.
     */
    GYROSCOPE_UNCALIBRATED("gyroscope_uncalibrated"),
    /**
     * Significant motion detector sensor.
     */
    SIGNIFICANT_MOTION("significant_motion"),
    /**
     * Step detector sensor. Detects when user takes a step.
     */
    STEP_DETECTOR("step_detector"),
    /**
     * Step counter sensor.
     */
    STEP_COUNTER("step_counter"),
    /**
     * Geomagnetic rotation vector sensor.
     */
    GEOMAGNETIC_ROTATION_VECTOR("geomagnetic_rotation_vector"),
    /**
     * Heart rate sensor.
     */
    HEART_RATE("heart_rate"),
    /**
     * Tilt detector sensor.
     */
    TILT_DETECTOR("tilt_detector"),
    /**
     * Wake gesture sensor.
     */
    WAKE_GESTURE("wake_gesture"),
    /**
     * Glance gesture sensor.
     */
    GLANCE_GESTURE("glance_gesture"),
    /**
     * Sensor sync.
     */
    SENSOR_SYNC("sensor_sync"),
    /**
     * Detects a "pick up" gesture.
     */
    PICK_UP_GESTURE("pick_up_gesture"),
    /**
     * Detects a double tap on the device.
     */
    DOUBLE_TAP("double_tap"),
    /**
     * Detects a double twist of the device.
     */
    DOUBLE_TWIST("double_twist"),
    /**
     * Heart Beat Sensor
     */
    HEART_BEAT("heart_beat"),
    /**
     * Low Latency Off-Body Detect
     */
    LOW_LATENCY_OFFBODY_DETECT("low_latency_offbody"),
    /**
     * Device orientation sensor.
     */
    DEVICE_ORIENTATION("device_orientation"),
    /**
     * Motion Detect
     */
    MOTION_DETECT("motion"),
    /**
     * Pose 6D Sensor
     */
    POSE_6DOF("pose_6dof"),
    /**
     * Stationary Detect
     */
    STATIONARY_DETECT("stationary_detect"),
    /**
     * Microphone sensor
     */
    MICROPHONE("microphone");


    // Hidden constructor with name of sensor
    private SensorType(String name) {
        // sensorName is public and non-final, so changing it changes what fromName matches.
        sensorName = name;
    }

    /**
     * Search for the correct SensorType given a SensorType id.
     * @param id integer (int)
     * @return SensorType
     */
    public static SensorType fromId(int id) {
        // Returns null for ids not in typeMap, including ids whose entries were skipped on older
        // API levels.
        return typeMap.get(id);
    }

    /**
     * Search for the correct SensorType given a SensorType name
     * @param name string (String)
     * @return SensorType
     */
    public static SensorType fromName(String name) {
        // Newlines are stripped before matching, so "gyroscope\n" still resolves to GYROSCOPE.
        String nameStripped = AdUtils.stripNewlines(name);
        if (nameStripped == null || nameStripped.isEmpty()) {
            return null;
        }
        // Linear scan over all constants; the first name that matches case-insensitively is
        // returned.
        for (SensorType type : SensorType.values()) {
            if (nameStripped.equalsIgnoreCase(type.sensorName)) {
                return type;
            }
        }

        return null;
    }

    /**
     * Reverse lookup through typeMap. The result is cached after the first hit, so the map is
     * scanned at most once per constant once a match is found.
     */
    public int getId() {
        // -1 means not yet looked up; any id found is cached, including negative ones such as the
        // microphone id.
        if (cachedId >= 0) {
            return cachedId;
        }
        for(Map.Entry<Integer, SensorType> entry: typeMap.entrySet()) {
            if (this == entry.getValue()) {
                cachedId =  entry.getKey();
                return cachedId;
            }
        }
        // -2 means this type has no id on this device's API level. It is not cached, so every call
        // scans again.
        return -2;
    }

    public int cachedId = -1;

    // Build a lookup table for sensor type id (int) to SensorType
    public static final Map<Integer, SensorType> typeMap;
    static {
        // Ids come from the platform Sensor constants where they exist; the others are fixed
        // literal numbers.
        Map<Integer, SensorType> map = new HashMap<Integer, SensorType>();
        map.put(Sensor.TYPE_ACCELEROMETER, ACCELEROMETER);
        map.put(Sensor.TYPE_LINEAR_ACCELERATION, LINEAR_ACCELEROMETER);
        map.put(Sensor.TYPE_MAGNETIC_FIELD, MAGNETIC_FIELD);
        map.put(Sensor.TYPE_ORIENTATION, ORIENTATION);
        map.put(Sensor.TYPE_GYROSCOPE, GYROSCOPE);
        map.put(Sensor.TYPE_LIGHT, LIGHT);
        map.put(Sensor.TYPE_PRESSURE, PRESSURE);
        map.put(Sensor.TYPE_TEMPERATURE, TEMPERATURE);
        map.put(Sensor.TYPE_PROXIMITY, PROXIMITY);
        map.put(Sensor.TYPE_GRAVITY, GRAVITY);
        map.put(Sensor.TYPE_ROTATION_VECTOR, ROTATION_VECTOR);
        map.put(Sensor.TYPE_RELATIVE_HUMIDITY, RELATIVE_HUMIDITY);
        map.put(Sensor.TYPE_AMBIENT_TEMPERATURE, AMBIENT_TEMPERATURE);
        map.put(65536, INTERNAL_TEMPERATURE);
        map.put(22, TILT_DETECTOR);
        map.put(65537, SENSOR_SYNC);
        map.put(25, PICK_UP_GESTURE);
        map.put(65539, DOUBLE_TAP);
        map.put(27, DEVICE_ORIENTATION);
        map.put(65538, DOUBLE_TWIST);
        // Nested checks add each group of ids only on the API level that defines its constants. On
        // older devices those types stay out of the map, and fromId and getId miss them.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            map.put(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED, MAGNETIC_FIELD_UNCALIBRATED);
            map.put(Sensor.TYPE_GAME_ROTATION_VECTOR, GAME_ROTATION_VECTOR);
            map.put(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, GYROSCOPE_UNCALIBRATED);
            map.put(Sensor.TYPE_SIGNIFICANT_MOTION, SIGNIFICANT_MOTION);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                map.put(Sensor.TYPE_STEP_DETECTOR, STEP_DETECTOR);
                map.put(Sensor.TYPE_STEP_COUNTER, STEP_COUNTER);
                map.put(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR, GEOMAGNETIC_ROTATION_VECTOR);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    map.put(Sensor.TYPE_HEART_RATE, HEART_RATE);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        map.put(Sensor.TYPE_HEART_BEAT, HEART_BEAT);
                        map.put(Sensor.TYPE_MOTION_DETECT, MOTION_DETECT);
                        map.put(Sensor.TYPE_STATIONARY_DETECT, STATIONARY_DETECT);
                        map.put(Sensor.TYPE_POSE_6DOF, POSE_6DOF);
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            map.put(Sensor.TYPE_LOW_LATENCY_OFFBODY_DETECT, LOW_LATENCY_OFFBODY_DETECT);
                            map.put(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED, ACCELEROMETER_UNCALIBRATED);
                        }
                    }
                }
            }
        }
        // custom id for the microphone sensor
        map.put(-1000000, MICROPHONE);

        // make map immutable
        typeMap = Collections.unmodifiableMap(map);
    }

    public String sensorName;
}
