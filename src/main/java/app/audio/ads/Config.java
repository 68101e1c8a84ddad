/*
 * Settings object handed to AudioAdSdk.init, grouping a reporting interval, an enabled flag, the
 * location permission state and location request criteria with a timeout.
 */
package app.audio.ads;

import android.location.Criteria;

/**
 * The configuration for the OblenoSDK.
 */
public class Config {

    /**
     * A non-static inner class, so each instance needs an enclosing Config; the locationConfig
     * field builds one per Config.
     */
    public class LocationConfig {
        public Criteria criteria;

        /**
         * Ten minutes: 10 * 60 * 1000 = 600,000 milliseconds.
         */
        public long timeoutMs = 10 * 60 * 1000;

        public LocationConfig() {
            // Asks for fine accuracy at low power, with no speed, altitude, bearing or cost.
            criteria = new Criteria();
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setSpeedRequired(false);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(false);
        }

        public Criteria getCriteria() {
            return criteria;
        }

        public long getTimeoutMs() {
            return timeoutMs;
        }
    }

    public enum LocationPermission { NOT_APPLICABLE, NOT_ASKED, GRANTED, DENIED }

    /**
     * default 60
     */
    public int intervalSeconds = 60;

    /**
     * default false
     */
    public boolean enabled = false;

    /**
     * Default value is {@link LocationPermission#NOT_APPLICABLE}
     */
    public LocationPermission permission = LocationPermission.NOT_APPLICABLE;

    public LocationConfig locationConfig = new LocationConfig();
}
