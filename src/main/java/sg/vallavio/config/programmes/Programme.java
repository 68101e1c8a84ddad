package sg.vallavio.config.programmes;

import sg.vallavio.config.Identifiable;

/**
 * A show of a station's schedule.
 */
public class Programme implements Identifiable {

    private String id;

    @Override
    public String getId() {
        // Only the id is read from the row.
        return id;
    }
}
