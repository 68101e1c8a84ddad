/*
 * Base class for an interaction session tied to the Android main looper. The constructor reads the
 * extendable time and the initial inactivity timeout from the method parameters. startAfterDelay
 * calls the subclass's start either at once or after that timeout, and all notifications go to a
 * single SessionListener, with events from other threads posted to the main thread first. close
 * cancels pending handler work, lets the subclass clean up, tells the listener and then detaches
 * it, so later notifications are dropped.
 */
package app.ads.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ad.event.ActionType;
import app.ads.event.ActionAd;
import app.ads.event.AdStep;
import app.audio.ads.TrackingEvents.TrackingEvent;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdSession implements TickListener {

    public int extendableTimeMillis;
    /**
     * 0 starts the session immediately and a positive value delays it by that many milliseconds; a
     * negative value parses but makes startAfterDelay do nothing.
     */
    public int inactivityTimeoutMillis = 0;
    public Handler handler;
    public final Context context;
    public final AdStep config;
    public ActionAd adSettings;

    /**
     * closeIfNotFinished reads this flag and skips closing once it is true.
     */
    public AtomicBoolean finished = new AtomicBoolean();
    public SessionListener listener;

    public AdSession(Context context, AdStep config) {

        this.context = context;
        this.config = config;
        handler = new Handler(Looper.getMainLooper());
        try {
            // Extendable time is read only when there is no action or the action is not a skip.
            if(config.actionType == null || config.actionType.actionType != ActionType.SKIP_AD){
                // The subclass value is stored first so it survives when the parameter below is
                // missing or fails to parse; a null method or params map also ends in the catch.
                extendableTimeMillis = getExtendableTime();
                extendableTimeMillis = Integer.parseInt(config.method.params.get("extendableTimeInMillis"));
            }
        } catch (Exception exception) {
            // keeps the value set so far when the parameter is missing or not a number
        }
        try {
            inactivityTimeoutMillis = Integer.parseInt(this.config.method.params.get("initialInactivityTimeInMillis"));
        } catch (Exception exception) {
            // keeps the default when the parameter is missing or not a number
        }
        adSettings = config.actionType;
    }

    @Override
    public void onTick(long elapsedTimeMillis) {
    }

    public int getExtendableTime() {return 0;}

    public abstract void cleanup();

    public final void close() {
        // A null token removes every pending callback and message on this handler, including a
        // delayed start from startAfterDelay.
        handler.removeCallbacksAndMessages(null);
        cleanup();
        // The listener is cleared after notifying, so a second close still runs cleanup but does
        // not call onClosed twice.
        if (listener != null) {
            listener.onClosed(this);
        }
        listener = null;
    }

    public final void closeIfNotFinished() {
        if (!this.finished.get()) {
            close();
        }
    }

    public abstract void start();

    public final void notifyFailure(TrackingEvent failure) {
        if (listener != null) {
            listener.onFailure(this, failure);
        }
    }

    public final void fail(String message) {
        if (listener != null) {
            listener.onError(this, new Error(message));
        }
    }

    public void notifyEvent(String event, final Map<String, String> params) {
        // On the main thread the listener is called synchronously. From any other thread the
        // dispatch is posted and runs later, and if close has run by then the listener is gone and
        // the event is dropped.
        if (Looper.myLooper() == Looper.getMainLooper())
            dispatchEvent(event, params);
        else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatchEvent(event, params);
                }
            });
        }
    }

    public final void notifyDetection(String detection) {
        if (listener != null) {
            // The session's method settings are passed as the detection base.
            listener.onInteraction(this, detection, config.method);
        }
    }

    public final void notifyDetected() {
        // Reported as a "detected" event with no parameters, routed through notifyEvent so it
        // reaches the listener on the main thread.
        notifyEvent("detected", null);
    }

    public final void dispatchEvent(String event, Map<String, String> params) {
        if (listener != null) {
            listener.onEvent(this, event, params);
        }
    }

    public final void startAfterDelay() {
        if (inactivityTimeoutMillis == 0) {
            start();
        }

        else if (inactivityTimeoutMillis > 0) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    start();
                }
            };

            // Posted on the main-looper handler, so close removes it if it has not yet run.
            handler.postDelayed(runnable, inactivityTimeoutMillis);
        }
    }
}
