package sg.vallavio.config;

/**
 * When an item of the organisation's content last changed.
 */
public class LastModifiedEpochData implements Identifiable {

    /**
     * Only the id is read; Gson skips the other keys.
     */
    private String id;

    @Override
    public String getId() {
        return id;
    }
}
