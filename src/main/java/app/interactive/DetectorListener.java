/*
 * Passes each detector session callback on to the interactive controller unchanged, with one
 * exception: an error closes that detector's own session and never reaches the controller.
 */
package app.interactive;

import java.util.Map;

import app.ads.event.DetectionEvent;
import app.ads.session.SessionListener;
import app.ads.session.TickListener;
import app.audio.ads.TrackingEvents;

/**
 * Hands the events of a detector that runs beside another one to the controller; its failure
 * only ends it, since the other detector goes on.
 */
public class DetectorListener implements SessionListener {
    public final InteractiveAdController controller;

    public DetectorListener(InteractiveAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onStarted(TickListener detector, String eventName) {
        controller.onStarted(detector, eventName);
    }

    @Override
    public void onClosed(TickListener detector) {
        controller.onClosed(detector);
    }

    @Override
    public void onInteraction(TickListener detector, String eventName, DetectionEvent event) {
        controller.onInteraction(detector, eventName, event);
    }

    @Override
    public void onFailure(TickListener detector, TrackingEvents.TrackingEvent event) {
        controller.onFailure(detector, event);
    }

    /**
     * The detector is cast to AdSession before closing, so a detector of any other type that
     * reports an error here throws ClassCastException instead.
     */
    @Override
    public void onError(TickListener detector, Error error) {
        ((app.ads.session.AdSession) detector).close();
    }

    @Override
    public void onEvent(TickListener detector, String eventName, Map<String, String> params) {
        controller.onEvent(detector, eventName, params);
    }
}
