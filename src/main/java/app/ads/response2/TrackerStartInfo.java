/*
 * Map holding the tracker's current URL at construction, attached by Tracker.track when that URL
 * fails to parse.
 */
package app.ads.response2;

import java.util.HashMap;

/**
 * contains information about tracker load
 */
public class TrackerStartInfo extends HashMap<String, Object> {
    public final Tracker tracker;

    public TrackerStartInfo(Tracker tracker) {
        this.tracker = tracker;
        this.put("trackLoaderURL", tracker.currentUrl);
    }
}
