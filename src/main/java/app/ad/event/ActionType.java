/*
 * Maps action labels to enum constants, ignoring case. fromLabel returns null for a null or empty
 * label and UNKNOWN for a label that matches none, so callers can tell absent input from
 * unrecognised input.
 */
package app.ad.event;

public enum ActionType {

    UNKNOWN("unknown"),
    DOWNLOAD_PASS_FILE("downloadPassFile"),
    DOWNLOAD_IMAGE_FILE("downloadImageFile"),
    CALL("call"),
    SEND_EMAIL("sendEmail"),
    NAVIGATE("navigate"),
    BROWSE("browse"),
    SKIP_AD("skip"),
    PERMISSION("permission"),
    CALENDAR("calendar"),
    PLAY_MEDIA_FILE("playMediaFile");

    public String label;

    private ActionType(String label) {
        this.label = label;
    }

    public static ActionType fromLabel(String label) {
        if(label == null || label.isEmpty()) return null;
        ActionType[] valueList = values();
        for(ActionType val : valueList) {
            if(label.equalsIgnoreCase(val.label)) {
                return val;
            }
        }
        return UNKNOWN;
    }
}
