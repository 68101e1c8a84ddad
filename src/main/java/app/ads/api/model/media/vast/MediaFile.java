package app.ads.api.model.media.vast;

/**
 * A VAST MediaFile: the creative's URL and its attributes.
 */
public class MediaFile {
    public String url;
    public String type;
    public String delivery;
    public String apiFramework;
    public String id;
    /**
     * Dimensions and bitrate are 0 when not assigned.
     */
    public int width;
    public int height;
    public int bitrate;
    public boolean maintainAspectRatio;
    public boolean scalable;
}
