/*
 * Map of fields for a trackLoaderFinished event: the tracker's current URL and the milliseconds
 * from startTime until this constructor runs, so it belongs right after the response.
 */
package app.ads.response2;

import java.util.HashMap;

/**
 * contains information about tracker load
 */
public class TrackerFinishInfo extends HashMap<String, Object> {
    public final Tracker tracker;
    public final long startTime;

    public TrackerFinishInfo(Tracker tracker, long startTime) {
        this.tracker = tracker;
        this.startTime = startTime;
        this.put("trackLoaderURL", tracker.currentUrl);
        this.put("duration", System.currentTimeMillis() - startTime);
    }
}
