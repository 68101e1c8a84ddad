package sg.vallavio.adwizz;

import java.util.ArrayList;
import java.util.List;

/**
 * The companion metadata of an on-demand file: its entries, in the order of their positions.
 */
public class AODMetadata {

    private List<AODMetadataItem> items = new ArrayList<>();

    /**
     * The last entry that starts at or before the position (ms), or an empty one before the first.
     */
    public AODMetadataItem getMetadataForPosition(long position) {
        // Position 0 with empty text stands for "no entry", so the result is never null.
        AODMetadataItem found = new AODMetadataItem(0, "");
        for (AODMetadataItem item : items) {
            // The last entry in list order that qualifies wins, so the list must be sorted by
            // position.
            if (item.getPosition() <= position) {
                found = item;
            }
        }
        return found;
    }
}
