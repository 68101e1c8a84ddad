/*
 * Extends the base ad request with an event list and a tracking dispatcher.
 */
package app.ads.model;

import app.ads.event.AdEventList;
import app.ads.response2.TrackingDispatcher;
import app.audio.ads.model.BaseAdRequest;

public class AdRequest extends BaseAdRequest {

    public AdEventList adEvents;
    public TrackingDispatcher adResponse;

}
