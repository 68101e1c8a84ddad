/*
 * Runs an interactive ad session that shows an InteractiveAdView with buttons and maps each button
 * press to an ActionAd. The constructor reads button actions from the step's detection params and
 * registers for foreground changes; start builds the view in the current Activity, and cleanup
 * dismisses it and unregisters. The view reports back through adListener, which forwards
 * detections and button events to the session and closes it on dismissal, while lifecycleListener
 * calls startAfterDelay when the app returns to the foreground with no view alive.
 */
package app.ads.interactive;

import android.app.Activity;
import android.content.Context;

import com.obleno.obfuscated.a0.InteractiveAdView;

import app.ads.event.ActionAd;
import app.ads.event.AdStep;
import app.ads.event.DetectionEvent;
import app.ads.session.AdSession;
import app.ads.session.SessionListener;
import app.ads.session.TickListener;
import ads.sdk.metrics.ActivityLifecycleTracker;
import app.ads.util.LogHelper;
import app.ad.event.ActionType;
import app.audio.ads.AudioAdSdk;
import app.audio.ads.TrackingEvents;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.interactive.InteractiveAdController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class InteractiveAd extends AdSession {

    /**
     * Held weakly so the session does not keep the view alive; a collected view reads as absent.
     */
    public WeakReference<InteractiveAdView> adViewRef;

    /**
     * Ordered by button position, so the zero-based index reported by the view selects the
     * matching action.
     */
    public List<ActionAd> buttonActions = new ArrayList();

    public InteractiveAd(Context context, AdStep adStep) {
        super(context, adStep);

        try {
            Map<String, String> params = this.config.method.params;
            // Buttons arrive as a JSON array string under "buttons"; any parse failure below ends
            // the loop silently, keeping the buttons already added.
            JSONArray buttons = params != null ? new JSONArray(params.get("buttons")) : null;

            if (buttons != null && buttons.length() > 0) {
                for (int i = 0; i < buttons.length(); i++) {
                    ActionAd actionAd = new ActionAd(buttons.getJSONObject(i).getJSONObject("actionType"));

                    if (actionAd.actionType == ActionType.SKIP_AD) {
                        extendableTimeMillis = 0;
                    }
                    buttonActions.add(actionAd);
                }
            }
        } catch (Throwable th) {
        }

        // Field initializers run after the AdSession constructor returns and before this body, so
        // lifecycleListener is already set here.
        ActivityLifecycleTracker.instance.addListener(this.lifecycleListener);
    }

    @Override
    public void cleanup() {
        dismissAdView();
        ActivityLifecycleTracker.instance.listeners.remove(this.lifecycleListener);
    }

    @Override
    public void start() {
        Activity currentActivity = ((InteractiveAdController) AudioAdSdk.getAnalytics()).getActivity();
        if (currentActivity != null) {
            InteractiveAdView adView = new InteractiveAdView(currentActivity, config, adListener);
            this.adViewRef = new WeakReference<>(adView);

            try {
                // Fall back to the buttons of the ad view when none came with the step
                if (buttonActions.size() <= 0) {
                    JSONArray buttons = adView.buttons;
                    for (int i = 0; i < buttons.length(); i++) {
                        buttonActions.add(new ActionAd(buttons.getJSONObject(i).getJSONObject("actionType")));
                    }
                }
            } catch (Throwable th) {
            }
        } else {
            Logger.log(LogLevel.ERRORS, InteractiveAd.class.getSimpleName(), "Could not get current Activity");
        }
    }

    public final void dismissAdView() {
        InteractiveAdView adView = this.adViewRef != null ? this.adViewRef.get() : null;
        if (adView != null)
            adView.dismiss();
    }

    public final InteractiveAdView getAdView() {

        if (this.adViewRef != null)
            return this.adViewRef.get();
        return null;
    }

    public SessionListener adListener = new SessionListener() {
        @Override
        public void onFailure(TickListener tickListener, TrackingEvents.TrackingEvent trackingEvent) {
        }

        @Override
        public void onEvent(TickListener tickListener, String name, Map<String, String> map) {
        }

        @Override
        public void onError(TickListener tickListener, Error error) {
        }

        @Override
        public void onInteraction(TickListener tickListener, String event, DetectionEvent detectionEvent) {
            notifyDetection(event);
            // A dismissal is reported as a detection first, then ends the session.
            if ("dismissed".equals(event)) {
                close();
            }
        }

        @Override
        public void onClosed(TickListener tickListener) {
        }

        @Override
        public void onStarted(TickListener tickListener, String buttonIndex) {
            ActionAd actionAd;
            // The view reports a zero-based index as text; for "0" the first action is chosen and
            // the event is named "button1". An index past the list, or an UNKNOWN action, leaves
            // adSettings unchanged.
            int index = Integer.parseInt(buttonIndex);
            if (buttonActions.size() > index) {
                actionAd = buttonActions.get(index);
            } else {
                actionAd = null;
            }

            if (actionAd != null && actionAd.actionType != ActionType.UNKNOWN) {
                adSettings = actionAd;
            }
            StringBuilder builder = LogHelper.newBuilder("button");
            index++;
            notifyEvent(builder.append(index).toString(), null);
            dismissAdView();
        }
    };


    public ActivityLifecycleTracker.ForegroundListener lifecycleListener = new ActivityLifecycleTracker.ForegroundListener() {
        @Override
        public void onForeground() {
            // Only when no view is alive, either never created or already collected, is
            // startAfterDelay called.
            if (getAdView() == null) {
                startAfterDelay();
            }
        }

        @Override
        public void onBackground() {
        }
    };
}
