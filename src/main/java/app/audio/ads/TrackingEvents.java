package app.audio.ads;

/**
 * Tracking event types.
 */
public interface TrackingEvents {

    /**
     * Lifecycle, quartile and interaction events reported while an ad is tracked. The quartile
     * constants mark progress points within a single ad, while AD_BREAK_STARTED and AD_BREAK_ENDED
     * bracket a whole break that may hold several ads.
     */
    enum TrackingEvent {
        /**
         * Paused tracked ad
         */
        PAUSED,

        /**
         * Resumed tracked ad
         */
        RESUMED,

        /**
         * Started tracking ad
         */
        STARTED,

        /**
         * Tracking event impression
         */
        IMPRESSION,

        /**
         * Tracking event clicked
         */
        CLICKED,

        /**
         * Tracking event completed
         */
        COMPLETED,

        /**
         * Tracking event at first quartile
         */
        FIRST_QUARTILE,

        /**
         * Tracking event at midpoint
         */
        MIDPOINT,

        /**
         * Tracking event at third quartile
         */
        THIRD_QUARTILE,

        /**
         * Tracking event when tapped
         */
        TAPPED,

        /**
         * Ad loaded
         */
        LOADED,

        /**
         * Ad break start
         */
        AD_BREAK_STARTED,

        /**
         * Ad break end
         */
        AD_BREAK_ENDED,

        /**
         * Interaction detected
         */
        INTERACTION_DETECTED,

        /**
         * Started recording speech
         */
        SPEECH_RECORDING_STARTED,

        /**
         * Ended recording speech
         */
        SPEECH_RECORDING_ENDED,

        /**
         * Ad skipped
         */
        AD_SKIPPED,

        /**
         * When audio ad extended interaction
         */
        INTERACTION_AD_EXTENDED,

        /**
         * When audio ad extended interaction finished
         */
        INTERACTION_AD_EXTENDED_FINISHED,

        /**
         * Zero-config settings received and applied
         */
        ZEROCONF_SUCCESS,

        /**
         * Zero-config settings could not be had
         */
        ZEROCONF_ERROR,
    }

    /**
     * Callback for tracking events.
     */
    interface EventListener {
        /**
         * The parameter type is the TrackingEvents interface itself, not the nested TrackingEvent
         * enum, so an enum constant cannot be passed here directly.
         */
        void onEvent(TrackingEvents event);
    }
}
