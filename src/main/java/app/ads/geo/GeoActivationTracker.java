/*
 * Listens to session callbacks and launches a GeoActivationTask on a new thread when a session
 * starts and on every reported event; the other callbacks do nothing. Launches are throttled two
 * ways: by a cooldown read from the SDK settings, and by the shared inProgress flag that the
 * running task clears when it ends.
 */
package app.ads.geo;

import app.ads.event.DetectionEvent;
import app.ads.session.SessionListener;
import app.ads.session.TickListener;
import app.audio.ads.TrackingEvents.TrackingEvent;
import com.obleno.obfuscated.config.SdkSettings;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class GeoActivationTracker implements SessionListener{
    /**
     * Shared with the running task; it is true while a request is outstanding, so at most one task
     * runs at a time.
     */
    public final AtomicBoolean inProgress = new AtomicBoolean(false);
    public URL url;
    /**
     * Starts at 0, so the first request is almost certain to pass the cooldown check.
     */
    public long lastCheckMillis;
    public long cooldownMillis;
    public GeoMarker listener;
    public Thread thread;

    public GeoActivationTracker (GeoMarker listener, URL url) {
        // The cooldown comes from the global SDK settings, not from the arguments.
        this.cooldownMillis = SdkSettings.getInstance().getDynamicGeoActivation().cooldownMillis;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onStarted(TickListener session, String engine){
        this.requestActivation();
    }
    @Override
    public void onInteraction(TickListener session, String interaction, DetectionEvent base){}
    @Override
    public void onEvent(TickListener session, String event, Map<String,String> params){
        this.requestActivation();
    }
    @Override
    public void onFailure(TickListener session, TrackingEvent event){}
    @Override
    public void onError(TickListener session, Error error){}
    @Override
    public void onClosed(TickListener session){}


    public void requestActivation() {
        // Example: with cooldownMillis 2000 and the last attempt at t=10000, calls before t=12000
        // return at once. The timestamp below is updated even when a task is still running, which
        // restarts the cooldown without starting anything.
        if(System.currentTimeMillis() - this.lastCheckMillis < this.cooldownMillis)
            return;

        this.lastCheckMillis = System.currentTimeMillis();
        // Locking on the flag makes the check and the set one step against concurrent callers.
        synchronized(this.inProgress) {
            if(!this.inProgress.get()) {
                this.inProgress.set(true);
                this.thread = new Thread(new GeoActivationTask(this));
                this.thread.start();
            }
        }
    }
}
