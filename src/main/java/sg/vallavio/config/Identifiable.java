package sg.vallavio.config;

/**
 * Content that names itself by an id: a station, a DJ, a playlist, ...
 */
public interface Identifiable {

    /**
     * Returns the id Gson read, or null when the JSON has none.
     */
    String getId();
}
