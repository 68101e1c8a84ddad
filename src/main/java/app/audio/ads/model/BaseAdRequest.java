package app.audio.ads.model;

import java.util.ArrayList;

import app.ads.api.model.AdItem;
import app.ads.api.model.media.vast.MediaFile;

/**
 * What every requested ad holds: its id and media files.
 */
public class BaseAdRequest extends AdItem {
    public ArrayList<MediaFile> mediaFiles;
    public String adId;
}
