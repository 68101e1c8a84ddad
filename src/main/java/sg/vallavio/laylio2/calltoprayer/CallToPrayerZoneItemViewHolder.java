/*
 * Keeps the name, description and text layout views of one prayer zone row, so the adapter can
 * fill and style them without looking them up again.
 */
package sg.vallavio.laylio2.calltoprayer;

import android.view.View;
import android.widget.TextView;

import sg.vallavio.laylio2.contentFragments.ContentListItemViewHolder;

/**
 * Holds one prayer zone row: its name, description and the layout behind both texts.
 */
public class CallToPrayerZoneItemViewHolder extends ContentListItemViewHolder {

    private final TextView zoneDisplayNameText;
    private final TextView zoneDescriptionText;
    /**
     * The layout that holds both texts, kept apart from itemView so the text area can be reached
     * on its own.
     */
    private final View itemTextLayoutView;

    /**
     * All three views are handed in by the caller rather than found here.
     */
    public CallToPrayerZoneItemViewHolder(View itemView, TextView zoneDisplayNameText, TextView zoneDescriptionText, View itemTextLayoutView) {
        super(itemView);
        this.zoneDisplayNameText = zoneDisplayNameText;
        this.zoneDescriptionText = zoneDescriptionText;
        this.itemTextLayoutView = itemTextLayoutView;
    }

    public TextView getZoneDisplayNameText() {
        return zoneDisplayNameText;
    }

    public TextView getZoneDesciptionText() {
        return zoneDescriptionText;
    }

    public View getItemTextLayoutView() {
        return itemTextLayoutView;
    }
}
