/*
 * Holds the views that StationListAdapter fills for one row. It looks each view up by id once, and
 * leaves a field null when the row's layout has no view with that id. The two-argument constructor
 * finds only the logo, so its name and description stay null.
 */
package sg.vallavio.laylio.common.stations;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class StationViewHolder extends RecyclerView.ViewHolder {

    private ImageView stationLogo;

    private TextView stationName, stationDescription;

    public StationViewHolder(final View itemView, final int stationImageId) {
        super(itemView);

        // findViewById returns null when the id is not in this layout, so layouts without a logo
        // get a null field that the adapter checks before loading.
        stationLogo = itemView.findViewById(stationImageId) != null ?
                (ImageView) itemView.findViewById(stationImageId) : null;
    }

    /**
     * Chains to the logo-only constructor first, then looks up the two text views with the same
     * null-when-absent rule.
     */
    public StationViewHolder(final View itemView, final int stationNameId, final int stationDescriptionId, final int stationImageId) {
        this(itemView, stationImageId);

        stationName = itemView.findViewById(stationNameId) != null ?
                (TextView) itemView.findViewById(stationNameId) : null;

        stationDescription = itemView.findViewById(stationDescriptionId) != null ?
                (TextView) itemView.findViewById(stationDescriptionId) : null;
    }

    public TextView getStationDescription() {
        return stationDescription;
    }

    public ImageView getStationLogo() {
        return stationLogo;
    }

    public TextView getStationName() {
        return stationName;
    }
}
