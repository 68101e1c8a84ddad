/*
 * Pairs a DetectionEvent, parsed from the "method" object, with an ActionAd parsed from the
 * "actionType" object; either stays null when its key is absent.
 */
package app.ads.event;

import app.ads.util.LogHelper;
import app.audio.ads.logging.LogLevel;

import org.json.JSONObject;

/**
 * Interactive Ad Session step: a detection method and the action it leads to
 */
public class AdStep {
    public ActionAd actionType;
    public DetectionEvent method;

    /**
     * Method is parsed first, so if "method" is not an object the error is logged and actionType
     * is left null too.
     */
    public AdStep(JSONObject json) {
        try {
            if (json.has("method")) {
                this.method = new DetectionEvent(json.getJSONObject("method"));
            }
            if (json.has("actionType")) {
                this.actionType = new ActionAd(json.getJSONObject("actionType"));
            }
        } catch (Exception e) {
            LogLevel level = LogLevel.ERRORS;
            StringBuilder builder = new StringBuilder();
            LogHelper.appendExceptionName(e, builder, ": ");
            LogHelper.logExceptionMessage(e, builder, level, "InteractiveAds");
        }
    }

    public AdStep(ActionAd actionType, DetectionEvent method) {
        this.actionType = actionType;
        this.method = method;
    }
}
