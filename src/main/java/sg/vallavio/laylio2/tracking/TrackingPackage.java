package sg.vallavio.laylio2.tracking;

import java.util.List;
import java.util.Map;

import sg.vallavio.config.stations.Station;

/**
 * What a screen reports once it is seen: the selected station and the content it shows, by
 * category.
 */
public class TrackingPackage<T> {

    private final Station station;
    /**
     * Category to content, kept as passed in without a copy, so later changes by the caller show
     * through.
     */
    private final Map<String, List<T>> map;

    public TrackingPackage(Station station, Map<String, List<T>> map) {
        this.station = station;
        this.map = map;
    }

    public Station getStation() {
        return station;
    }

    public Map<String, List<T>> getMap() {
        return map;
    }
}
