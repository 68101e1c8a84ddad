package ads.vast.parse;

import app.audio.logging.LogLevel;
import app.audio.logging.Logger;
import app.audio.vast.model.media.MediaFile;

import java.util.ArrayList;

/**
 * Every getter logs at error level and returns null.
 */
public class UnsupportedAdFetcher extends TrackedAd
{
    public UnsupportedAdFetcher() {
    }

    /**
     * Always returns null, so callers need a null check.
     */
    public ArrayList<MediaFile> getAds() {
        Logger.log(LogLevel.ERRORS, "g", "28 Override");
        return null;
    }
}
