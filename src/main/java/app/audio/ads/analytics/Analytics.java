package app.audio.ads.analytics;

/**
 * The interactivity manager as the app sees it.
 */
public interface Analytics {

    /**
     * Feedback when an interaction is detected.
     */
    enum SoundMode { NONE, VIBRATE, SOUND, SOUND_AND_VIBRATE }
}
