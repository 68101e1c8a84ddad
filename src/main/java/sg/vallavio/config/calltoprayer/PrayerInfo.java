package sg.vallavio.config.calltoprayer;

import sg.vallavio.config.Identifiable;

/**
 * The prayer times a station announces.
 */
public class PrayerInfo implements Identifiable {

    /**
     * Only the id is read from the row.
     */
    private String id;

    @Override
    public String getId() {
        return id;
    }
}
