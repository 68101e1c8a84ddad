package sg.vallavio.config;

import sg.vallavio.config.stations.Station;

/**
 * Reads a list of stations.
 */
public class StationJsonMarshaller extends GsonListJsonMarshaller<Station> {
}
