/*
 * Map of fields for a trackLoaderFailed event: the tracker's current URL, the milliseconds from
 * startTime to construction, and the HTTP code, which is 0 when none was read.
 */
package app.ads.response2;

import java.util.HashMap;

/**
 * contains information about tracker load
 */
public class TrackerErrorInfo extends HashMap<String, Object> {
    public final Tracker tracker;
    public final long startTime;
    public final int errorCode;

    public TrackerErrorInfo(Tracker tracker, long startTime, int errorCode) {
        this.tracker = tracker;
        this.startTime = startTime;
        this.errorCode = errorCode;
        this.put("trackLoaderURL", tracker.currentUrl);
        this.put("duration", System.currentTimeMillis() - startTime);
        this.put("errorCode", errorCode);
    }
}
