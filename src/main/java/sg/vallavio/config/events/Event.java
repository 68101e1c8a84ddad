package sg.vallavio.config.events;

import sg.vallavio.config.Identifiable;

/**
 * An event a station or the product announces.
 */
public class Event implements Identifiable {

    /**
     * Only the id is read; other keys are skipped.
     */
    private String id;

    @Override
    public String getId() {
        return id;
    }
}
