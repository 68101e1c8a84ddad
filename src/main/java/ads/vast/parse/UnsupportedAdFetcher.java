/*
 * Stub ad source: getAds writes an error log entry and returns null instead of a media file list.
 */
package ads.vast.parse;

import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.ads.api.model.media.vast.MediaFile;

import java.util.ArrayList;

public class UnsupportedAdFetcher extends TrackedAd
{
    public UnsupportedAdFetcher() {
    }

    public ArrayList<MediaFile> getAds() {
        Logger.log(LogLevel.ERRORS, "g", "28 Override");
        return null;
    }
}
