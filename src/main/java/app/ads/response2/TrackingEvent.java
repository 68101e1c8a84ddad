/*
 * Names a tracking event and may carry click data, which Tracker.track substitutes only for
 * AdReport and AdCustomClick events.
 */
package app.ads.response2;

public class TrackingEvent {

    /**
     * additional macro replacements
     */
    public ClickInfo clickInfo;

    /**
     * event name
     */
    public String eventName;

    public TrackingEvent(String eventName) {
        this.eventName = eventName;
    }
}
