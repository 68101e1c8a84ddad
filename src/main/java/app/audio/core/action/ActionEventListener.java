package app.audio.core.action;

import java.util.Map;

import app.ads.event.ActionAd;

/**
 * Told what a running interactive action does, and when it is done.
 */
public interface ActionEventListener {
    void onActionEvent(String eventName, ActionAd actionAd, Map<String, String> params);

    /**
     * Called right after onActionEvent, once for each finish while a listener is set.
     */
    void onActionFinished(ActionBase action);
}
