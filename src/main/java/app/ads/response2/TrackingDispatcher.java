/*
 * Looks up the trackers registered for an event type in a TrackingModel's config map and fires
 * each one. On the main thread, every tracker's request is handed to the SDK's max-priority
 * executor. On any other thread, the trackers run one after another on the caller. There,
 * trackCreativeView holds this dispatcher's lock for the whole run, so getEvents calls from other
 * threads wait until those requests end.
 */
package app.ads.response2;

import android.os.Looper;

import app.audio.ads.AudioAdSdk;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.ads.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class TrackingDispatcher {

    public TrackingModel data;

    public TrackingDispatcher(TrackingModel data) {
        this.data = data;
    }

    /**
     * Returns the list stored in config itself, not a copy, or a new empty list when config or the
     * key is missing; a stored value of another type makes the cast throw ClassCastException.
     */
    public final synchronized ArrayList<Tracker> getEvents(String eventType) {
        ArrayList<Tracker> trackers = new ArrayList<>();

        HashMap<String, Object> trackingEvents = data.config;
        if (trackingEvents == null || trackingEvents.get(eventType) == null) {
            Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.o.c", "No tracking events found! for: " + eventType);
        } else {
            trackers = (ArrayList<Tracker>) this.data.config.get(eventType);
        }

        return trackers;
    }

    /**
     * Null entries are skipped; trackers is read by index, so it must not be null and must not
     * shrink while this loops.
     */
    public final void executeTrackers(final TrackingEvent event, final ArrayList<Tracker> trackers) {
        int size = trackers.size();
        String logTag = "com.obleno.obfuscated.o.c";
        Logger.log(LogLevel.INFORMATIONAL, logTag, LogHelper.newBuilder("tracking event:").append(event.eventName).append(" found ").append(size).append(" mathces").toString());
        for (int i = 0; i < size; i++) {
            final Tracker tracker = trackers.get(i);
            if (tracker != null) {
                Logger.log(LogLevel.INFORMATIONAL, logTag, LogHelper.newBuilder("executing tracking event:").append(event.eventName).toString());
                // Android refuses network I/O on the main thread, so there each track becomes its
                // own executor task; a failed submission drops only that tracker.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    try {
                        AudioAdSdk.maxPriorityWrapper.execute(new Runnable() {
                            @Override
                            public void run() {
                                tracker.track(event);
                            }
                        });
                    } catch (Exception e) {
                        LogHelper.logExceptionText(e, LogHelper.newBuilder("executeOnCollection exception:"), LogLevel.ERRORS, "com.obleno.obfuscated.o.c");
                    }
                } else {
                    tracker.track(event);
                }
            }
        }
    }

    /**
     * Fires every tracker stored under the creativeview key with the given event.
     */
    public synchronized void trackCreativeView(TrackingEvent trackingEvent) {
        executeTrackers(trackingEvent, getEvents("creativeview"));
    }
}
