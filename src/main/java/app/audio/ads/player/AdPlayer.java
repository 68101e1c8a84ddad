package app.audio.ads.player;

/**
 * The app's player as the SDK sees it: its clock.
 */
public interface AdPlayer {
    /**
     * Playback position in ms.
     */
    long getPosition();
}
