package sg.vallavio;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import sg.vallavio.adwizz.OblenoConfiguration;
import sg.vallavio.audio.PlayQueue;
import sg.vallavio.audio.PlayQueueWithId;
import sg.vallavio.common.data.OblenoZones;
import sg.vallavio.common.data.SelectedItem;
import sg.vallavio.common.data.UserProfile;
import sg.vallavio.config.product.Product;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.R;

/**
 * Rx helpers shared by the screens: view events as streams, and events joined with the latest
 * state.
 */
public class ObservableOps {

    /**
     * Emits the view on each click from now on.
     */
    public static Observable<View> clicks(View view) {
        final PublishSubject<View> clickSubject = PublishSubject.create();
        // This replaces the view's earlier click listener, so only the latest stream made for a
        // view gets clicks.
        view.setOnClickListener(clickSubject::onNext);
        return clickSubject;
    }

    /**
     * Emits the checked state on each change from now on; the current state is not emitted on
     * subscribe.
     */
    public static Observable<Boolean> listenToSwitchCheck(CompoundButton switchButton) {
        final PublishSubject<Boolean> checkSubject = PublishSubject.create();
        // This replaces the earlier listener, so only the latest stream gets changes.
        switchButton.setOnCheckedChangeListener((button, isChecked) -> checkSubject.onNext(isChecked));
        return checkSubject;
    }

    /**
     * Pairs each item of the first stream with the latest item of the second. Items that come
     * before the second stream has any wait for its first item, in order.
     */
    public static <A, B> Observable<Tuple2<A, B>> mergeWithLatest(final Observable<A> first,
                                                                  final Observable<B> second) {
        return Observable.defer(() -> {
            // Made inside defer, so each subscriber has its own latest value.
            final BehaviorSubject<B> latest = BehaviorSubject.create();
            // concatMap handles one item at a time, so items that wait for the second stream keep
            // their order. The buffer holds them meanwhile.
            Observable<Tuple2<A, B>> pairs = first.onBackpressureBuffer()
                    .concatMap(a -> latest.first().map(b -> new Tuple2<>(a, b)));
            // Only feeds latest and emits nothing; the map only changes the element type.
            Observable<Tuple2<A, B>> feedLatest = second.doOnNext(latest::onNext)
                    .ignoreElements()
                    .map(b -> null);
            // Completes only when both streams have completed; an error from either ends it.
            return pairs.mergeWith(feedLatest);
        });
    }

    /**
     * Emits the latest data on each click.
     */
    public static <T> Observable<T> mergeLatestWithClickstream(Observable<View> clicks, Observable<T> data) {
        return mergeWithLatest(clicks, data).map(Tuple2::getB);
    }

    /**
     * The listener's play queue, the row stored under the advertising id (an empty queue while
     * there is none), on each change of the rows or of the id.
     */
    public static Observable<PlayQueueWithId> toPlayQueueWithId(Observable<Map<String, PlayQueue>> playQueues,
                                                                Observable<String> adIds) {
        // Emits only after both streams have emitted once. A missing row gives a new, empty queue.
        return Observable.combineLatest(playQueues, adIds, (queues, adId) ->
                new PlayQueueWithId(adId, queues.containsKey(adId) ? queues.get(adId) : new PlayQueue()));
    }

    /**
     * On each change: the product's stations whose name holds the filter ("" keeps all) with the
     * listener's selection, and the app's ad configuration: the ad server of the app's resources,
     * the product, the player, the position, the ad zone of the playing station (else the
     * product's first zone) and the profile of the listener signed in, kept under the product id.
     */
    public static Observable<Tuple2<Tuple2<List<Station>, SelectedItem>, OblenoConfiguration>> toStationsWithObleno(
            Context context, String productId, Observable<SelectedItem> selectedItems, String playerId,
            double latitude, double longitude, Observable<Product> products, Observable<List<Station>> stations,
            Observable<Map<String, UserProfile>> userProfiles, Observable<Map<String, OblenoZones>> zones,
            String stationFilter) {
        // Lower-cases the protocol from resources, so the scheme is lower case however the
        // resource is written.
        String adServerUrl = context.getString(R.string.sdk_ad_server_protocol).toLowerCase(Locale.ROOT) + "://"
                + context.getString(R.string.sdk_ad_server_host);
        // Emits nothing until all five streams have emitted at least once.
        return Observable.combineLatest(products, stations, selectedItems, userProfiles, zones,
                (product, productStations, selectedItem, profiles, productZones) -> {
                    List<Station> filtered = new ArrayList<>();
                    for (Station station : productStations) {
                        // Both sides are lower-cased with Locale.ROOT, so matching ignores case
                        // and the device locale. An empty filter keeps every station.
                        if (station.getName().toLowerCase(Locale.ROOT).contains(stationFilter.toLowerCase(Locale.ROOT))) {
                            filtered.add(station);
                        }
                    }
                    // A missing profile entry gives null, meaning nobody is signed in.
                    OblenoConfiguration configuration = new OblenoConfiguration(adServerUrl, product.getId(), playerId,
                            latitude, longitude, zoneId(productZones.get(productId), selectedItem.getPlayingStationId()),
                            profiles.get(productId));
                    return new Tuple2<>(new Tuple2<>(filtered, selectedItem), configuration);
                });
    }

    /**
     * Null without zones. Otherwise the playing station's zone, else the first zone in the list.
     */
    private static String zoneId(OblenoZones zones, String stationId) {
        if (zones == null || zones.getZones() == null || zones.getZones().isEmpty()) {
            return null;
        }
        for (OblenoZones.Zone zone : zones.getZones()) {
            // Every zone needs a station id here; a null stationId argument matches no zone.
            if (zone.getStationId().equals(stationId)) {
                return zone.getZoneId();
            }
        }
        return zones.getZones().get(0).getZoneId();
    }
}
