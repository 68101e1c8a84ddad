/*
 * Stub response source: getMessage, getResponse and getTitle each write an error log entry under
 * tag "h" and return null, so a caller gets no message, render options or title.
 */
package ads.vast.parse;

import app.ads.response.AdRenderOptions;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

public class UnsupportedResponseFetcher extends TrackedAd
{
    public UnsupportedResponseFetcher() {
    }

    public String getMessage() {
        Logger.log(LogLevel.ERRORS, "h", "27 Override");
        return null;
    }

    public AdRenderOptions getResponse() {
        Logger.log(LogLevel.ERRORS, "h", "33 Override");
        return null;
    }

    public String getTitle() {
        Logger.log(LogLevel.ERRORS, "h", "39 Override");
        return null;
    }
}
