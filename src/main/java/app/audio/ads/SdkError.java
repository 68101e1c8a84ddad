/*
 * Wraps an error message; toString adds a fixed tag, so message "timeout" gives "OblenoSDKError
 * :timeout".
 */
package app.audio.ads;

import app.ads.util.LogHelper;

/**
 * SDK error.
 */
public class SdkError {
    public String message;

    public SdkError(String error) {
        message = error;
    }

    @Override
    public String toString() {
        return LogHelper.newBuilder("OblenoSDKError :")
                .append(message)
                .toString();
    }
}
