package app.audio.ads;

/**
 * One stream metadata item, such as the ICY "StreamTitle", with its start on the player's clock
 * in ms (0 when it applies at once).
 */
public class Metadata {
    public String key;
    public String value;
    public long startTime;

    public Metadata(String key, String value) {
        // An item built without a start time has startTime 0, so it applies at once.
        this(key, value, 0L);
    }

    public Metadata(String key, String value, long startTime) {
        this.key = key;
        this.value = value;
        this.startTime = startTime;
    }
}
