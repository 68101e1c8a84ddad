package app.audio.core.action;

import android.content.Context;
import android.content.Intent;

import app.ads.event.ActionAd;

/**
 * One interactive action of an ad, run when its interaction is detected; its params come with
 * the ad.
 */
public abstract class ActionBase {
    public ActionEventListener actionEventListener;
    public final ActionAd actionAd;

    public ActionBase(ActionAd actionAd) {
        this.actionAd = actionAd;
    }

    public abstract void start(Context context) throws Exception;

    public final String param(String key) {
        // Returns null when the ad has no params or lacks the key.
        return actionAd.params != null ? actionAd.params.get(key) : null;
    }

    /**
     * Reports the event with the action's params to the listener, then the action finished.
     */
    public final void finish(String eventName) {
        // Without a listener nothing is reported, not even that the action finished.
        if (actionEventListener != null) {
            actionEventListener.onActionEvent(eventName, actionAd, actionAd.params);
            actionEventListener.onActionFinished(this);
        }
    }

    /**
     * Opens the intent's app; the action has then started and is done.
     */
    public final void startActivity(Context context, Intent intent) {
        // NEW_TASK is needed because the context may not be an activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // This counts as "started" once the intent is handed over. What the other app does next is
        // not tracked.
        finish("started");
    }
}
