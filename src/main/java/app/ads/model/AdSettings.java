package app.ads.model;

import app.audio.ads.Sides;
import app.audio.ads.model.BaseAdSettings;

public class AdSettings extends BaseAdSettings {

    public String title;
    /**
     * Defaults to client-side mode unless the caller sets another side.
     */
    public Sides.Side mode = Sides.Side.CLIENT_SIDE;

}
