/*
 * Holds an ImpressionSender, created at construction, whose background thread starts sending
 * queued impressions, together with the given event listener.
 */
package app.ad.impression;

import android.content.Context;

import app.audio.ads.TrackingEvents.EventListener;
import app.ads.tracking.CompanionBannerManager;

public class ImpressionTracker {

    public EventListener reporter;
    public ImpressionSender sender;

    public ImpressionTracker(Context context, CompanionBannerManager companionBannerManager, EventListener reporter){
        // The sender loads the queue.
        this.sender = new ImpressionSender(context);
        this.reporter = reporter;
    }

}
