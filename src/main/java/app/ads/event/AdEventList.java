/*
 * Parses a JSON string into an ordered list of AdStep objects, one for each element of its
 * "events" array; a missing array gives an empty list.
 */
package app.ads.event;

import app.ads.util.LogHelper;
import app.audio.ads.logging.LogLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List of AdStep read from the "events" array
 */
public class AdEventList {
    public List<AdStep> events;

    /**
     * Malformed JSON or a non-object element is logged and ends parsing, keeping the steps added
     * before it, so events is never null.
     */
    public AdEventList(String json) {
        List<AdStep> adEvents = new ArrayList<>();
        try {
            JSONObject jRender = new JSONObject(json);
            if (jRender.has("events")) {
                JSONArray jEvents = jRender.getJSONArray("events");

                for (int i = 0; i < jEvents.length(); i++) {
                    JSONObject jEvent = (JSONObject)jEvents.get(i);
                    adEvents.add(new AdStep(jEvent));
                }
            }
        } catch (Exception e) {
            LogLevel level = LogLevel.ERRORS;
            StringBuilder builder = new StringBuilder();
            LogHelper.appendExceptionName(e, builder, ": ");
            LogHelper.logExceptionMessage(e, builder, level, "InteractiveAds");
        }
        this.events = adEvents;
    }
}
