package sg.vallavio.common.data;

/**
 * What the listener plays: a station's live stream or on-demand items (the play queue).
 */
public enum PlaybackType {
    /**
     * PODCAST also covers the play queue of on-demand items.
     */
    STATION, PODCAST
}
