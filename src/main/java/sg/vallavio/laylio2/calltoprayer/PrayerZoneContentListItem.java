/*
 * Represents one prayer zone as a row in a content list, using view type 2. It fills a
 * CallToPrayerZoneItemViewHolder with the zone's display name and description. It marks the row as
 * selected with a translucent black background and otherwise clears the background.
 */
package sg.vallavio.laylio2.calltoprayer;

import android.content.Context;

import sg.vallavio.config.calltoprayer.PrayerZone;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.contentFragments.ContentListItemType;
import sg.vallavio.laylio2.contentFragments.ContentListItemViewHolder;

public class PrayerZoneContentListItem implements ContentListItemType{

    private String zoneKey;
    private PrayerZone zone;
    /**
     * Fixed at construction because there is no setter. To change the highlight, the caller must
     * build a new item and rebind it.
     */
    private boolean currentSelected;

    /**
     * Defaults to not selected, so the row is drawn with a transparent background.
     */
    public PrayerZoneContentListItem(String zoneKey, PrayerZone zone) {
        this(zoneKey, zone, false);
    }

    public PrayerZoneContentListItem(String zoneKey, PrayerZone zone, boolean currentSelected) {
        this.zoneKey = zoneKey;
        this.zone = zone;
        this.currentSelected = currentSelected;
    }

    @Override
    public int getItemType() {
        // prayer zone item
        return 2;
    }

    public PrayerZone getZone() {
        return zone;
    }

    public String getZoneDescription() {
        return zone.getDescription();
    }

    public String getZoneKey() {
        return zoneKey;
    }

    public String getZoneName() {
        return zone.getDisplayName();
    }

    @Override
    public void handleViewHolder(Context context, ContentListItemViewHolder viewHolder) {

        // Binding only happens for this holder class. Any other holder passed in is left exactly
        // as it was.
        if (viewHolder instanceof CallToPrayerZoneItemViewHolder) {
            CallToPrayerZoneItemViewHolder zoneItemViewHolder = (CallToPrayerZoneItemViewHolder) viewHolder;
            zoneItemViewHolder.getZoneDisplayNameText().setText(zone.getDisplayName());
            zoneItemViewHolder.getZoneDesciptionText().setText(zone.getDescription());
            // Both branches set a colour. A recycled holder that was highlighted for another zone
            // is cleared here rather than keeping the old background.
            if (currentSelected) {
                zoneItemViewHolder.getItemTextLayoutView().setBackgroundColor(context.getResources().getColor(R.color.BlackTransluscent));
            }else{
                zoneItemViewHolder.getItemTextLayoutView().setBackgroundColor(context.getResources().getColor(R.color.Transparent));
            }
        }
    }
}
