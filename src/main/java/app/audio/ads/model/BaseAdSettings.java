package app.audio.ads.model;

import app.ads.api.model.AdRequestInfo;
import app.audio.ads.Sides;

/**
 * An ad request given as a ready URL, with the side whose tracking it follows.
 */
public class BaseAdSettings extends AdRequestInfo {
    public String adUrl;
    /**
     * An ad request follows client-side tracking unless the side is set otherwise.
     */
    public Sides.Side side = Sides.Side.CLIENT_SIDE;
}
