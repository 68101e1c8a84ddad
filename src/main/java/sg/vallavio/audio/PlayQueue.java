package sg.vallavio.audio;

/**
 * The listener's queue of on-demand items, as the content provider stores it.
 */
public class PlayQueue {
}
