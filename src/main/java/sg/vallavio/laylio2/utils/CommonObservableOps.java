package sg.vallavio.laylio2.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

import sg.vallavio.NonNullFilter;
import sg.vallavio.common.data.SelectedItem;
import sg.vallavio.config.stations.Station;

/**
 * Streams the content screens share, made from the provider's rows and the listener's selection.
 */
public class CommonObservableOps {

    /**
     * The content of the product (its row under the product id) followed by that of the selected
     * station, again on each change of the rows or of the selection.
     */
    public static <T> Observable<List<T>> toSingleListContentObs(final String productId,
                                                                 Observable<Map<String, List<T>>> contentMap,
                                                                 Observable<SelectedItem> selectedItems) {
        // Emits nothing until both the content map and a selection have emitted at least once.
        return Observable.combineLatest(contentMap, selectedItems, (map, selectedItem) -> {
            List<T> content = new ArrayList<>();
            // A product or station with no key in the map adds nothing. An empty result is still
            // emitted.
            if (map.containsKey(productId)) {
                content.addAll(map.get(productId));
            }
            if (map.containsKey(selectedItem.getSelectedStationId())) {
                content.addAll(map.get(selectedItem.getSelectedStationId()));
            }
            return content;
        });
    }

    /**
     * The selected station, once it is among the stations.
     */
    public static Observable<Station> getSelectedStationObservable(Observable<List<Station>> stations,
                                                                   Observable<SelectedItem> selectedItems) {
        // Runs again whenever the station list or the selection changes.
        return Observable.combineLatest(stations, selectedItems, (stationList, selectedItem) -> {
            for (Station station : stationList) {
                if (station.getId().equals(selectedItem.getSelectedStationId())) {
                    return station;
                }
            }
            // Selected station not in the list: null, which the filter drops. Nothing is emitted
            // until it appears, and no null ever reaches subscribers.
            return null;
        }).filter(new NonNullFilter<Station>());
    }
}
