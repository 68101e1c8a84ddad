/*
 * Map holding only the tracker's current URL, copied at construction, for the event logged just
 * before the request.
 */
package app.ads.response2;

import java.util.HashMap;

/**
 * contains information about tracker load
 */
public class TrackerLoadInfo extends HashMap<String, Object> {
    public final Tracker tracker;

    public TrackerLoadInfo(Tracker tracker) {
        this.tracker = tracker;
        this.put("trackLoaderURL", tracker.currentUrl);
    }
}
