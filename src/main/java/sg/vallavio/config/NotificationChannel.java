package sg.vallavio.config;

/**
 * A channel of notifications a listener can subscribe to.
 */
public class NotificationChannel implements Identifiable {

    /**
     * Gson ignores any other keys in the row.
     */
    private String id;

    @Override
    public String getId() {
        return id;
    }
}
