/*
 * A BaseAdEvent whose interaction type is looked up from the JSON "id" and whose root notification
 * is stored under "detected".
 */
package app.ads.event;

import app.ad.event.InteractionType;
import app.ads.util.LogHelper;
import app.audio.ads.logging.LogLevel;

import org.json.JSONObject;

/**
 * Specification for a Detection event with specific params, read from the
 * "version", "id", "params" and "trackingEvents" keys.
 */
public class DetectionEvent extends BaseAdEvent {
    public InteractionType methodType;

    public DetectionEvent(JSONObject json) {
        super(json);
        try {
            // An unreadable "id" is logged and leaves methodType null.
            this.methodType = InteractionType.fromLabel(json.getString("id"));
        } catch (Exception e) {
            LogLevel level = LogLevel.ERRORS;
            StringBuilder builder = new StringBuilder();
            LogHelper.appendExceptionName(e, builder, ": ");
            LogHelper.logExceptionMessage(e, builder, level, "InteractiveAds");
        }
    }

    public DetectionEvent(InteractionType methodType) {
        // Passing an empty object makes the base constructor log the missing keys, leaving params
        // and trackingEvents null and notifications empty.
        super(new JSONObject());
        this.methodType = methodType;
    }

    @Override
    public String getEventName() {
        return "detected";
    }
}
