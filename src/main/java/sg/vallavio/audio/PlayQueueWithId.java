package sg.vallavio.audio;

/**
 * A play queue with the id of its content provider row (the listener's advertising id).
 */
public class PlayQueueWithId {

    /**
     * The row this queue was read from.
     */
    private final String id;
    private final PlayQueue playQueue;

    public PlayQueueWithId(String id, PlayQueue playQueue) {
        this.id = id;
        this.playQueue = playQueue;
    }

    public String getId() {
        return id;
    }

    public PlayQueue getPlayQueue() {
        return playQueue;
    }
}
