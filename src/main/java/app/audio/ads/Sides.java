package app.audio.ads;

/**
 * Sides of audio tracking.
 */
public interface Sides {

    /**
     * Distinguishes whether ad tracking runs on the client or on the server.
     */
    enum Side {
        /**
         * Client ads
         */
        CLIENT_SIDE,

        /**
         * Server ads
         */
        SERVER_SIDE,
    }
}
