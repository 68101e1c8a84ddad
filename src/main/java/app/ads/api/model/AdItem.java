package app.ads.api.model;

/**
 * An ad as handed to the app; a live-reporting ad starts and lasts as given, in seconds.
 */
public class AdItem {
    /**
     * Both values are whole seconds; fractions of a second cannot be held.
     */
    public int startSeconds;
    public int durationSeconds;
}
