/*
 * Handles the two alarm broadcasts by their action strings. On the start action, it reads the
 * selected station id and the product's stations from the content provider, plays the matching
 * station through the service client, records it as the playing station and tracks the start. On
 * the stop action, it stops the client and tracks the stop. Any other action only connects the
 * client.
 */
package sg.vallavio.laylio2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import sg.vallavio.common.data.PlaybackType;
import sg.vallavio.common.data.SelectedItem;
import sg.vallavio.config.listeners.StationsObservable;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.tracking.TrackerFactory;
import sg.vallavio.service.RadioactiveServiceClient;
import sg.vallavio.tracking.AbstractTracker;
import sg.vallavio.utils.SelectedItemHelper;

/**
 * Receives the alarms of the alarm screen: the start alarm plays the selected station, the stop
 * alarm stops the stream.
 */
public class Laylio2AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String productId = context.getString(R.string.product_id);
        String authority = context.getString(R.string.contentprovider_authority);
        RadioactiveServiceClient client = RadioactiveServiceClient.getInstance();
        AbstractTracker tracker = new TrackerFactory().getTracker(context);
        // connect is called on every broadcast, before play or stop is reached.
        client.connect(context, productId, authority);

        if ("action alarm received start app".equals(intent.getAction())) {
            SelectedItemHelper selectedItemHelper = new SelectedItemHelper(context, productId, authority);
            // toBlocking().first() waits on the receiver's thread until the first selection
            // arrives.
            SelectedItem selectedItem = selectedItemHelper.getSelectedItemObservable().toBlocking().first();
            // getDefaultValue reads the stations rows at once, keyed by row id, and the product's
            // row holds its station list.
            Map<String, List<Station>> stationsByProduct = new StationsObservable(authority).getDefaultValue(context.getContentResolver());
            // A missing product row gives an empty list, so nothing plays.
            List<Station> stations = stationsByProduct.containsKey(productId)
                    ? stationsByProduct.get(productId) : Collections.<Station>emptyList();
            for (Station station : stations) {
                // If no station has the selected id, nothing plays, nothing is recorded and
                // nothing is tracked.
                if (station.getId().equals(selectedItem.getSelectedStationId())) {
                    client.play(station, null);
                    selectedItemHelper.setPlaybackType(PlaybackType.STATION);
                    selectedItemHelper.setPlayingStationId(station.getId());
                    tracker.trackStreamStartByAlarm();
                }
            }
        } else if ("action alarm received stop app".equals(intent.getAction())) {
            // The stream is stopped and the stop is tracked whether or not anything was playing.
            client.stop();
            tracker.trackStreamStopByAlarm();
        }
    }
}
