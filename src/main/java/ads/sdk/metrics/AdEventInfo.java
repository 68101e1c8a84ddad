package ads.sdk.metrics;

import app.audio.ads.Sides;
import app.audio.ads.TrackingEvents;

/**
 * Pairs a tracking event type with the ad data it refers to; either field may be reassigned since
 * both are public.
 */
public class AdEventInfo implements TrackingEvents
{
  public Sides adData;
  public TrackingEvent eventType;

  public AdEventInfo(TrackingEvent adEventType, Sides data)
  {
    eventType = adEventType;
    adData = data;
  }

/**
 * toString method returns all Ad Information describing the Ad played.
 * @return a string describing the Ad
 */
  @Override
  public String toString()
  {
    // adData may be null; the text then reads "AdData: null" instead of throwing.
    return super.toString() + "\nAdEventType: " + eventType.toString() + "\nAdData: " + (adData != null ? adData.toString() : null);
  }
}
