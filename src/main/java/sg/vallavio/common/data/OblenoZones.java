package sg.vallavio.common.data;

import java.util.List;

/**
 * The ad zones the ad-zone (configurations) API gives for an agency: the zone of each station.
 */
public class OblenoZones {

    /**
     * Gson sets only the keys it finds, so this is null when the JSON has no zones.
     */
    private List<Zone> zones;

    public List<Zone> getZones() {
        return zones;
    }

    /**
     * A station's ad zone.
     */
    public static class Zone {

        /**
         * Links a station id to the zone id of that station's ads.
         */
        private String stationId;
        private String zoneId;

        public String getStationId() {
            return stationId;
        }

        public String getZoneId() {
            return zoneId;
        }
    }
}
