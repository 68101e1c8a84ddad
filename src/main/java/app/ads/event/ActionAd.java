package app.ads.event;

import app.ad.event.ActionType;
import app.ads.util.LogHelper;
import app.audio.ads.logging.LogLevel;

import org.json.JSONObject;

/**
 * Specification for an Action event with specific params, read from the
 * "version", "id", "params" and "trackingEvents" keys.
 */
public class ActionAd extends BaseAdEvent {
    public ActionType actionType;

    public ActionAd(JSONObject json) {
        super(json);
        try {
            // On a missing or unreadable "id", actionType stays null rather than UNKNOWN.
            this.actionType = ActionType.fromLabel(json.getString("id"));
        } catch (Exception e) {
            LogLevel level = LogLevel.ERRORS;
            StringBuilder builder = new StringBuilder();
            LogHelper.appendExceptionName(e, builder, ": ");
            LogHelper.logExceptionMessage(e, builder, level, "InteractiveAds");
        }
    }

    @Override
    public String getEventName() {
        // Key under which a root "notification" object is stored for actions.
        return "finished";
    }
}
