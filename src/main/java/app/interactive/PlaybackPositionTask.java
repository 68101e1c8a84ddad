package app.interactive;

import app.audio.ads.player.AdPlayer;

/**
 * Reads the player's position on the main thread and sets the controller's media time offset.
 */
public class PlaybackPositionTask implements Runnable {
    public final InteractiveAdController controller;
    public final AdPlayer player;
    public final long offset;

    public PlaybackPositionTask(InteractiveAdController controller, AdPlayer player, long offset) {
        this.controller = controller;
        this.player = player;
        this.offset = offset;
    }

    @Override
    public void run() {
        // Both values are in ms. A position of 5000 with an offset of 1200 gives 3800.
        controller.mediaTimeOffset = player.getPosition() - offset;
    }
}
