package sg.vallavio.config.calltoprayer;

/**
 * A zone that prayer times are given for, as a listener picks it.
 */
public class PrayerZone {

    /**
     * Both are read by field name and stay null when missing.
     */
    private String displayName;
    private String description;

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }
}
