package app.audio.ads.logging;

/**
 * Log levels of the SDK, from the most to the least important.
 */
public enum LogLevel {
    /**
     * Order matters: Logger.setLevel enables a range starting at ERRORS, so a new level must be
     * placed by importance.
     */
    ERRORS,
    DEVELOPER_ERRORS,
    NETWORK_REQUESTS,
    INFORMATIONAL
}
