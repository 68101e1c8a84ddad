/*
 * Maps interaction labels to enum constants, ignoring case. Unlike ActionType, fromLabel returns
 * null both for empty input and for a label that matches none.
 */
package app.ad.event;

public enum InteractionType {
    SHAKE("shake"),
    TAP("tap"),
    SPEECH("speech"),
    DIALOG("in-app-notification");

    public String label;

    private InteractionType(String label) {
        this.label = label;
    }

    public static InteractionType fromLabel(String label) {
        if(label == null || label.isEmpty()) return null;
        InteractionType[] valueList = values();
        for(InteractionType val : valueList) {
            if(label.equalsIgnoreCase(val.label)) {
                return val;
            }
        }
        return null;
    }
}
