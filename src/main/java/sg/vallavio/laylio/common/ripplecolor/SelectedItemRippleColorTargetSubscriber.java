/*
 * Receives pairs of the current selection and the station list. For a station whose id equals the
 * selected station id, it turns that station's primary colour into an opaque colour int and gives
 * it to the target.
 */
package sg.vallavio.laylio.common.ripplecolor;

import android.graphics.Color;

import java.util.List;

import sg.vallavio.LoggingSubscriber;
import sg.vallavio.Tuple2;
import sg.vallavio.common.data.SelectedItem;
import sg.vallavio.config.Colour;
import sg.vallavio.config.stations.Station;

/**
 * Gives the target the primary colour of the selected station on each change of the selection or
 * of the stations.
 */
public class SelectedItemRippleColorTargetSubscriber extends LoggingSubscriber<Tuple2<SelectedItem, List<Station>>> {

    private final RippleColorTarget target;

    public SelectedItemRippleColorTargetSubscriber(RippleColorTarget target) {
        this.target = target;
    }

    @Override
    public void onNext(Tuple2<SelectedItem, List<Station>> selectedItemAndStations) {
        // Every station is checked. No match, such as an empty list or an unknown id, leaves the
        // target's colour as it was.
        for (Station station : selectedItemAndStations.getB()) {
            if (station.getId().equals(selectedItemAndStations.getA().getSelectedStationId())) {
                Colour primary = station.getColours().getPrimary();
                // Color.rgb sets alpha to 255, so r=255, g=0, b=0 gives 0xFFFF0000.
                target.setRippleColor(Color.rgb(primary.getR(), primary.getG(), primary.getB()));
            }
        }
    }
}
