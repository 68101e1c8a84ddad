package app.ads.tracking;

import java.util.List;

/**
 * Schedules the tracker's flush at the first timestamp of the given list
 */
public class ScheduleFlushRunnable implements Runnable {

    public final ImpressionTracker tracker;
    /**
     * Expected sorted with the earliest timestamp first; an empty list throws.
     */
    public final List timestamps;

    public ScheduleFlushRunnable(ImpressionTracker tracker, List timestamps) {
        this.tracker = tracker;
        this.timestamps = timestamps;
    }

    @Override
    public void run() {
        // The delay is negative when the first time has already passed.
        tracker.handler.postDelayed(tracker.flushRunnable, (long)timestamps.get(0) - tracker.clock.getPosition());
    }

}
