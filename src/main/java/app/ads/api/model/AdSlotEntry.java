package app.ads.api.model;

import java.util.List;

/**
 * A requested ad slot: the zone it is served from.
 */
public class AdSlotEntry {
    public String zoneId;

    /**
     * The slots' zone ids joined by commas, or null when there are none.
     */
    public static String joinSlots(List adSlots) {
        StringBuilder zones = new StringBuilder();
        for (int i = 0; adSlots != null && i < adSlots.size(); i++) {
            // The list is raw, so an element that is not an AdSlotEntry throws ClassCastException.
            String zoneId = ((AdSlotEntry) adSlots.get(i)).zoneId;
            if (zoneId != null && !zoneId.isEmpty()) {
                // Null and empty ids are skipped: "a", null, "b" gives "a,b".
                zones.append(zones.length() > 0 ? "," : "").append(zoneId);
            }
        }
        return zones.length() > 0 ? zones.toString() : null;
    }
}
