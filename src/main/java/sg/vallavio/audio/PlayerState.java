package sg.vallavio.audio;

/**
 * The music service's state as the screens show it.
 */
public enum PlayerState {
    /**
     * A switch over this enum needs a case or a default for each of the seven states.
     */
    PLAYING, PAUSED, STOPPED, UNKNOWN, ERROR, RECONNECTING, ENDED
}
