/*
 * Shows the recent song history of the selected station as a grid and reports visits to this tab
 * to a tracker. All the wiring happens in onResume. The station list, the playout history map and
 * the selected station are combined into adapter rows, and the selected station and stations
 * together feed the adapter's ripple colour. Each new current song, paired with the selection,
 * starts a manual sync service, and the banner ad state sets the bottom padding.
 * setUserVisibleHint drives tracking through isTrackingSubject, which emits true after a delay
 * while the tab is visible and false when it is hidden. Row taps arrive from the adapter and can
 * open a web search for the song.
 */
package sg.vallavio.laylio2.playouthistory;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.subjects.PublishSubject;

import sg.vallavio.FragmentWithSubscriptions;
import sg.vallavio.NonNullFilter;
import sg.vallavio.ObservableOps;
import sg.vallavio.PairUp;
import sg.vallavio.Tuple2;
import sg.vallavio.common.data.SelectedItem;
import sg.vallavio.common.data.Song;
import sg.vallavio.config.Colour;
import sg.vallavio.config.PlayoutHistoryItem;
import sg.vallavio.config.listeners.PlayoutHistoryObservable;
import sg.vallavio.config.listeners.StationsObservable;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio.common.ripplecolor.SelectedItemRippleColorTargetSubscriber;
import sg.vallavio.laylio2.Laylio2MainActivity;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.basePlayer.BasePlayerActivity;
import sg.vallavio.laylio2.databinding.PlayoutFragmentLayoutBinding;
import sg.vallavio.laylio2.helpers.ManualSyncServiceHelper;
import sg.vallavio.LoggingSubscriber;
import sg.vallavio.laylio2.tracking.TrackerFactory;
import sg.vallavio.laylio2.utils.DisplayUnitConverter;
import sg.vallavio.laylio2.webview.WebViewActivity;
import sg.vallavio.service.RadioactiveServiceClient;
import sg.vallavio.tracking.AbstractTracker;
import sg.vallavio.utils.ImageFinder;
import sg.vallavio.utils.SelectedItemHelper;

public class LastTenSongsFragment extends FragmentWithSubscriptions {
    private RecyclerView songList;
    private SongListItemAdapter adapter;
    private Observable<Integer> bannerAdLoadedObs;
    private LinearLayout parentLayout;
    private int paddingBottom;

    private Subscription timer;
    /**
     * A PublishSubject holds no value, so the tracking combination below emits nothing until
     * setUserVisibleHint sends a value after onResume has subscribed. A value sent before that
     * subscription is lost.
     */
    private PublishSubject<Boolean> isTrackingSubject = PublishSubject.create();
    private AbstractTracker tracker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Converts the banner padding from dp to pixels once, on attach. The padding is applied
        // only while an ad is loaded.
        paddingBottom = DisplayUnitConverter.convertDpToPixel(getResources().getInteger(R.integer.banner_ad_padding_bottom), context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = new TrackerFactory().getTracker(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PlayoutFragmentLayoutBinding binding = PlayoutFragmentLayoutBinding.inflate(inflater, container, false);

        parentLayout = binding.parentLayout;
        songList = binding.contentlistItems;
        songList.setHasFixedSize(true);
        // The column count comes from an integer resource, so it can differ per screen
        // configuration.
        songList.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.content_columns)));

        // The adapter keeps this list and setItems refills it in place, so the grid stays empty
        // until the combined history first emits.
        List<SongListItem> contentItems = new ArrayList<>();
        adapter = new SongListItemAdapter(getActivity(), contentItems);
        songList.setAdapter(adapter);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host must be a BasePlayerActivity for the selection helper and a Laylio2MainActivity
        // for the banner state; any other host fails these casts.
        SelectedItemHelper selectedItemHelper = ((BasePlayerActivity) getActivity()).getSelectedItemHelper();
        
        // Banner ad.
        bannerAdLoadedObs = ((Laylio2MainActivity) getActivity()).getBannerAdLoadedObs();
        addSubscription(bannerAdLoadedObs.subscribe(new LoggingSubscriber<Integer>() {
            @Override
            public void onNext(Integer adState) {
                // Only the value 1 adds the padding; any other state resets it to zero.
                if (adState == 1) {
                    // Ad loaded: leave room for it at the bottom.
                    parentLayout.setPadding(0, 0, 0, paddingBottom);
                } else {
                    parentLayout.setPadding(0, 0, 0, 0);
                }
            }
        }));

        // Manual Station Sync
        Observable<Song> songObs = RadioactiveServiceClient.getInstance().getSongObservable();
        Observable<SelectedItem> selectedItemObservable = selectedItemHelper.getSelectedItemObservable();
        // Consecutive equal songs are dropped, and the rest are delivered on the main thread
        // before mergeWithLatest pairs them with the selection.
        Observable<Tuple2<Song, SelectedItem>> mergedObs = ObservableOps.mergeWithLatest(
                songObs
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread()),
                selectedItemObservable
        );
        addSubscription(mergedObs.subscribe(new LoggingSubscriber<Tuple2<Song, SelectedItem>>() {
            @Override
            public void onNext(Tuple2<Song, SelectedItem> songSelectedItemTuple2) {
                Song song = songSelectedItemTuple2.getA();
                String stationId = songSelectedItemTuple2.getB().getSelectedStationId();

                // A null song starts no sync. Otherwise the service is asked to refresh the
                // playout history of the selected station, whose id goes in the extra
                // selected_station_key_for_content.
                if (song != null) {
                    Intent intentService = ManualSyncServiceHelper.createIntent(getActivity());
                    intentService.setAction("update_playout_history");
                    intentService.putExtra("selected_station_key_for_content", stationId);
                    getActivity().startService(intentService);
                }
            }
        }));

        String productId = getString(R.string.product_id);
        Context context = getContext();
        String authority = getResources().getString(R.string.contentprovider_authority);

        // Both streams are read through loaders tied to this fragment. Consecutive equal history
        // maps are skipped. The station list is filtered to stations whose parent is the app's
        // product id and is delivered on the main thread.
        Observable<Map<String, List<PlayoutHistoryItem>>> playoutHistoryMapObs = new PlayoutHistoryObservable(authority)
                .create(context, LoaderManager.getInstance(this))
                .distinctUntilChanged();
        Observable<List<Station>> stationListObs = new StationsObservable(authority)
                .selectByParentId(productId, getActivity(), LoaderManager.getInstance(this))
                .observeOn(AndroidSchedulers.mainThread());

        // Ripple color.
        Observable<Tuple2<SelectedItem, List<Station>>> colorMergedObs = Observable.combineLatest(
                selectedItemHelper.getSelectedItemObservable(),
                stationListObs,
                new PairUp<SelectedItem, List<Station>>()
        );
        // The adapter is passed as the ripple colour target, and it applies that colour only to
        // rows it creates later.
        addSubscription(colorMergedObs.subscribe(new SelectedItemRippleColorTargetSubscriber(adapter)));

        Func3<List<Station>, Map<String, List<PlayoutHistoryItem>>, SelectedItem, List<SongListItem>> songListFunc = new Func3<List<Station>, Map<String, List<PlayoutHistoryItem>>, SelectedItem, List<SongListItem>>() {
            @Override
            public List<SongListItem> call(List<Station> stations, Map<String, List<PlayoutHistoryItem>> playoutHistoryMap, SelectedItem selectedItem) {

                // Rows are built only for the selected station. Its history list is copied out of
                // the map, and it is empty when the map has no entry for that id. Each item
                // becomes a row with the station's primary colour and the logo URL that
                // ImageFinder picks for 100 by 100. For example, with stations A and B, B selected
                // and a map entry for B holding two items, two rows with B's colour come back; if
                // no station has B's id, the list is empty.
                String selectedItemId = selectedItem.getSelectedStationId();

                List<SongListItem> list = new ArrayList<>();
                List<PlayoutHistoryItem> newContentItemList = new ArrayList<>();

                if (playoutHistoryMap.containsKey(selectedItemId)) {
                    newContentItemList.addAll(playoutHistoryMap.get(selectedItemId));
                }

                for (Station station : stations) {
                    if (station.getId().equals(selectedItem.getSelectedStationId())) {
                        Colour primaryColour = station.getColours().getPrimary();
                        for (PlayoutHistoryItem item : newContentItemList) {
                            ImageFinder imageFinder = new ImageFinder(station.getLogos());

                            SongListItem songItem = new SongListItem(item.getSong().getRawCoverUrl(),
                                    item.getSong().getTrack(),
                                    item.getSong().getArtist(),
                                    primaryColour,
                                    imageFinder.findImage(100, 100).getUrl()
                            );
                            list.add(songItem);
                        }
                    }
                }
                return list;
            }
        };
        // combineLatest waits until all three sources have emitted once, then rebuilds the rows
        // whenever any of them emits. A result equal to the previous one is skipped before it
        // reaches the adapter.
        addSubscription(Observable.combineLatest(
                stationListObs,
                playoutHistoryMapObs,
                selectedItemHelper
                        .getSelectedItemObservable()
                        .distinctUntilChanged(),
                songListFunc
                )
                .distinctUntilChanged()
                .subscribe(new LoggingSubscriber<List<SongListItem>>() {
                    @Override
                    public void onNext(List<SongListItem> list) {
                        adapter.setItems(list);
                    }
                }));

        // Returns null when no station matches the selection; the filter below drops it.
        Func3<Boolean, List<Station>, SelectedItem, Tuple2<Boolean, Station>> trackingFunc = new Func3<Boolean, List<Station>, SelectedItem, Tuple2<Boolean, Station>>() {
            @Override
            public Tuple2<Boolean, Station> call(Boolean isTracking, List<Station> stations, SelectedItem selectedItem) {
                for (Station station : stations) {
                    if (station.getId().equals(selectedItem.getSelectedStationId())) {
                        return new Tuple2<>(isTracking, station);
                    }
                }
                return null;
            }
        };
        // Each emission pairs the latest tracking flag with the selected station. So while the
        // flag is true, every new emission of the station list or the selection tracks again;
        // picking station B after A was tracked records B as well.
        addSubscription(Observable.combineLatest(
                isTrackingSubject,
                stationListObs,
                selectedItemHelper
                        .getSelectedItemObservable(),
                trackingFunc
                )
                        .filter(new NonNullFilter())
                        .subscribe(new LoggingSubscriber<Tuple2<Boolean, Station>>() {
                            @Override
                            public void onNext(Tuple2<Boolean, Station> tuple) {
                                Station currSelectedStation = tuple.getB();
                                boolean shouldTrackTab = tuple.getA();

                                // A false flag, sent when the tab is hidden, tracks nothing.
                                if (shouldTrackTab) {
                                    tracker.trackLast10SongsView(currSelectedStation.getId(), currSelectedStation.getName());
                                }
                            }
                }));

        addSubscription(adapter.getItemClickSubject()
                .subscribe(new LoggingSubscriber<String>() {
                    @Override
                    public void onNext(String trackAndArtist) {
                        Resources res = getResources();
                        // A boolean resource turns the web search on or off; when it is false, the
                        // tap is ignored.
                        if (!res.getBoolean(R.bool.link_youtube_in_last_10_songs_click))
                            return;

                        try {
                            // The track and artist text is URL encoded into the search query, and
                            // the web view is asked for a share button. UTF-8 is a charset every
                            // Java platform must support, so the empty catch is not expected to
                            // run.
                            String searchPhrase = URLEncoder.encode(trackAndArtist, "UTF-8");
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            intent.putExtra("selected_item", "https://www.youtube.com/results?search_query=" + searchPhrase);
                            intent.putExtra("use_share_button", true);
                            startActivity(intent);
                        } catch (UnsupportedEncodingException e) { }
                    }
                }));

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Integer arithmetic truncates: a screen 1999 pixels tall gives 179910 / 100 = 1799, which
        // is set as the list's minimum height.
        int maxHeight = (displaymetrics.heightPixels * 90) / 100;
        songList.setMinimumHeight(maxHeight);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before the fragment is attached, when getResources would throw, so
        // it is ignored until then.
        if (!isAdded())
            return;

        if (isVisibleToUser) {
            // A new timer starts only if none is pending, so repeated visible hints do not stack
            // delays. After tracking_delay seconds it emits true.
            if (timer == null || timer.isUnsubscribed()) {
                timer = Observable.timer(getResources().getInteger(R.integer.tracking_delay), TimeUnit.SECONDS)
                        .subscribe(new LoggingSubscriber<Long>() {
                            @Override
                            public void onNext(Long aLong) {
                                isTrackingSubject.onNext(true);
                            }
                        });
            }
        } else {
            // The pending timer is cancelled, so a visit that ends before the delay is never
            // tracked.
            if (timer != null && !timer.isUnsubscribed())
                timer.unsubscribe();
            // Hidden, the tab is not tracked, and the next visit is tracked anew.
            isTrackingSubject.onNext(false);
        }
    }
}
