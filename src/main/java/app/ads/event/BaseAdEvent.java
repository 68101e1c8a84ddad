/*
 * Holds the data shared by detection and action events: string params, a list of tracking-event
 * maps and notification maps keyed by event name, all filled from one JSON object in the
 * constructor. Each section is parsed in its own try block, so a bad or missing section is logged
 * and leaves only that field unset. Subclasses supply getEventName, which the constructor already
 * calls to key a root "notification".
 */
package app.ads.event;

import app.ads.url.AdUtils;
import app.ads.util.LogHelper;
import app.audio.ads.logging.LogLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base implementation for an Action or Detection event (sharing same JSON root), read from the
 * "version", "params", "trackingEvents", "notification" and "notifications" keys.
 */
public abstract class BaseAdEvent {
    /**
     * 'params' object, if any
     */
    public Map<String, String> params;
    /**
     * 'trackingEvents' array, if any.
     */
    public ArrayList<Map<String, String>> trackingEvents;

    /**
     * Notifications by event name. A root 'notification' is stored under {@link #getEventName()}.
     */
    public Map<String, Map<String, String>> notifications;

    /**
     * Called from the base constructor before subclass fields are set, so overrides must return a
     * value that needs no subclass state, as the constant names in DetectionEvent and ActionAd do.
     */
    public abstract String getEventName();

    public BaseAdEvent(JSONObject json) {

        // Only a missing "version" is reported here; the value is not stored.
        try {
            json.getString("version");
        } catch (Exception e) {
            LogLevel level = LogLevel.ERRORS;
            StringBuilder builder = new StringBuilder();
            LogHelper.appendExceptionName(e, builder, ": ");
            LogHelper.logExceptionMessage(e, builder, level, "InteractiveAds");
        }

        try {
            // Params stays null, not empty, when "params" is absent, because getJSONObject throws
            // before the assignment.
            Map<String, String> res = new HashMap<>();
            JSONObject jParams = json.getJSONObject("params");
            Iterator<String> iParams = jParams.keys();
            while (iParams.hasNext()) {
                String key = iParams.next();
                res.put(key, jParams.getString(key));
            }
            this.params = res;
        } catch (Exception e) {
            LogLevel level = LogLevel.ERRORS;
            StringBuilder builder = new StringBuilder();
            LogHelper.appendExceptionName(e, builder, ": ");
            LogHelper.logExceptionMessage(e, builder, level, "InteractiveAds");
        }

        try {
            JSONArray jTracking = json.getJSONArray("trackingEvents");
            // Built in a local list and assigned only at the end, so a failing element leaves
            // trackingEvents null rather than partly filled.
            ArrayList<Map<String, String>> baseEvents = new ArrayList<>();
            for (int i = 0; i < jTracking.length(); i++) {
                JSONObject jEvent = jTracking.getJSONObject(i);
                Map<String, String> event = new HashMap<>();
                Iterator<String> iTracking = jEvent.keys();
                while (iTracking.hasNext()) {
                    String key = iTracking.next();
                    event.put(key, jEvent.getString(key));
                }
                baseEvents.add(event);
            }
            this.trackingEvents = baseEvents;
        } catch (Exception e) {
            LogLevel level = LogLevel.ERRORS;
            StringBuilder builder = new StringBuilder();
            LogHelper.appendExceptionName(e, builder, ": ");
            LogHelper.logExceptionMessage(e, builder, level, "InteractiveAds");
        }

        // Always assigned at the end, so notifications is never null even when both keys are
        // missing.
        Map<String, Map<String, String>> notification = new HashMap<>();
        try {
            if (json.has("notification")) {
                notification.put(
                        this.getEventName(),
                        AdUtils.jsonToMap(json.getJSONObject("notification")));
            }
        } catch (Exception e) {
            LogLevel level = LogLevel.ERRORS;
            StringBuilder builder = new StringBuilder();
            LogHelper.appendExceptionName(e, builder, ": ");
            LogHelper.logExceptionMessage(e, builder, level, "InteractiveAds");
        }

        try {
            // Entries here are put after the root "notification", so a key that resolves to the
            // same event name replaces it.
            if (json.has("notifications")) {
                JSONObject jNotifications = json.getJSONObject("notifications");

                Iterator<String> iParam = jNotifications.keys();
                while (iParam.hasNext()) {
                    String key = iParam.next();

                    if (key.endsWith("-ios")) {
                        // Not applicable for Android
                        continue;
                    }

                    Map<String, String> event = AdUtils.jsonToMap(jNotifications.getJSONObject(key));
                    // Strips the platform suffix so the entry is keyed like a plain name;
                    // "detected-android" becomes "detected".
                    if (key.endsWith("-android")) {
                        key = key.replace("-android", "");
                    }
                    notification.put(key, event);
                }
            }
        } catch (Exception e) {
            LogLevel level = LogLevel.ERRORS;
            StringBuilder builder = new StringBuilder();
            LogHelper.appendExceptionName(e, builder, ": ");
            LogHelper.logExceptionMessage(e, builder, level, "InteractiveAds");
        }

        this.notifications = notification;
    }
}
