/*
 * Builds its helpers over one LoaderManager in onCreate and connects the shared service client.
 * Subclasses call setSlidingFrame to bind the mini player's controls. onResume subscribes the mini
 * player to the song, the player state, the file position and the selection, and only does so once
 * setSlidingFrame has been called. The content getters delegate to ObservableHelper, and
 * playStation writes the selection and then plays.
 */
package sg.vallavio.laylio2.basePlayer;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.SeekBar;

import androidx.loader.app.LoaderManager;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import sg.vallavio.AppCompatActivityWithSubscriptions;
import sg.vallavio.LoggingSubscriber;
import sg.vallavio.NonNullFilter;
import sg.vallavio.ObservableOps;
import sg.vallavio.PairUp;
import sg.vallavio.Tuple2;
import sg.vallavio.audio.PlayQueue;
import sg.vallavio.audio.PlayerState;
import sg.vallavio.common.data.OblenoZones;
import sg.vallavio.common.data.PlaybackType;
import sg.vallavio.common.data.SelectedItem;
import sg.vallavio.common.data.Song;
import sg.vallavio.common.data.UserProfile;
import sg.vallavio.config.playlists.Playlist;
import sg.vallavio.config.product.Product;
import sg.vallavio.config.programmes.Programme;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.databinding.SlidingFrameBinding;
import sg.vallavio.laylio2.helpers.ObservableHelper;
import sg.vallavio.laylio2.stations.PlayingStationListAdapter;
import sg.vallavio.service.RadioactiveServiceClient;
import sg.vallavio.utils.SelectedItemHelper;

/**
 * The activity with the player: the listener's selection, the content streams its screens and
 * fragments read, and the mini player of its layout (now playing, play / stop for a station,
 * play / pause and the scrubber for the play queue).
 */
public abstract class BasePlayerActivity extends AppCompatActivityWithSubscriptions {

    /**
     * Source of every content stream behind the getters; built in onCreate before
     * super.onCreate().
     */
    private ObservableHelper observableHelper;

    /**
     * Reads and writes the listener's selection, meaning the playback type and the playing and
     * selected station, for this product.
     */
    private SelectedItemHelper selectedItemHelper;

    /**
     * Stays null until a subclass calls setSlidingFrame; while it is null, onResume adds no
     * mini-player subscriptions.
     */
    private SlidingFrameBinding slidingFrame;

    /**
     * One client from getInstance, connected in onCreate and used by every player control here.
     */
    private final RadioactiveServiceClient client = RadioactiveServiceClient.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate(), where restored fragments attach and ask for the streams.
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        observableHelper = new ObservableHelper(getApplicationContext(), loaderManager);
        selectedItemHelper = new SelectedItemHelper(getApplicationContext(), loaderManager,
                getString(R.string.product_id), getString(R.string.contentprovider_authority));
        super.onCreate(savedInstanceState);
        // Connects with the same product id and authority that the helpers were given.
        client.connect(this, getString(R.string.product_id), getString(R.string.contentprovider_authority));
    }

    /**
     * The mini player of the layout, shown when the intent's "display_mini_player" asks for it.
     */
    protected void setSlidingFrame(SlidingFrameBinding slidingFrame) {
        this.slidingFrame = slidingFrame;
        // Visibility is decided once, from the intent; without the extra the mini player stays
        // hidden.
        slidingFrame.miniPlayerLayout.setVisibility(
                getIntent().getBooleanExtra("display_mini_player", false) ? View.VISIBLE : View.GONE);
        slidingFrame.podcastScrubber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int seconds, boolean fromUser) {
                // Also runs when code calls setProgress, so the start label follows both the thumb
                // and playback. The progress is in seconds, so 125 shows "02:05".
                slidingFrame.podcastScrubberLblStart.setText(DateUtils.formatElapsedTime(seconds));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the thumb is released, not on every step of a drag, and passes
                // the scrubber's progress, which is in seconds.
                client.seekToPosition(seekBar.getProgress());
            }
        });
        // Stop belongs to a station stream, and pause to a play-queue item.
        slidingFrame.miniPlayerStreamBtnStop.setOnClickListener(view -> client.stop());
        slidingFrame.miniPlayerPodcastBtnPause.setOnClickListener(view -> client.pause());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a mini player there is nothing to update, so none of the streams below are
        // subscribed.
        if (slidingFrame == null) {
            return;
        }
        Observable<SelectedItem> selectedItemObs = selectedItemHelper.getSelectedItemObservable();
        Observable<PlayerState> playerStateObs = client.getPlayerStateObservable();

        // Views are touched only after observeOn moves delivery to the main thread.
        addSubscription(client.getSongObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber<Song>() {
                    @Override
                    public void onNext(Song song) {
                        slidingFrame.miniPlayerTrackLbl.setText(song.getTrack());
                        slidingFrame.miniPlayerArtistLbl.setText(song.getArtist());
                    }
                }));

        // combineLatest emits only once both streams have a value, then again on each change of
        // either one.
        addSubscription(Observable.combineLatest(playerStateObs, selectedItemObs, new PairUp<PlayerState, SelectedItem>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber<Tuple2<PlayerState, SelectedItem>>() {
                    @Override
                    public void onNext(Tuple2<PlayerState, SelectedItem> stateAndItem) {
                        // The selection's playback type chooses between the station controls and
                        // the play-queue controls.
                        showPlayerState(stateAndItem.getA(), stateAndItem.getB().getPlaybackType());
                    }
                }));

        addSubscription(Observable.combineLatest(client.getFileCurrentPositionObs(), client.getFileTotalLengthObs(),
                new PairUp<Long, Long>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber<Tuple2<Long, Long>>() {
                    @Override
                    public void onNext(Tuple2<Long, Long> positionAndLength) {
                        // the player tells milliseconds, the scrubber moves by seconds
                        slidingFrame.podcastScrubber.setMax((int) (positionAndLength.getB() / 1000));
                        // setMax runs first because a SeekBar clamps progress to its max. For
                        // example, 65,400 ms of 1,800,000 gives max 1800, progress 65 and an end
                        // label of "30:00".
                        slidingFrame.podcastScrubber.setProgress((int) (positionAndLength.getA() / 1000));
                        slidingFrame.podcastScrubberLblEnd.setText(DateUtils.formatElapsedTime(positionAndLength.getB() / 1000));
                    }
                }));

        // Looks up the station whose id equals the selection's playing station id and yields null
        // when there is none; the filter then passes on only a found station.
        Observable<Station> playingStationObs = Observable.combineLatest(getStationsObservable(), selectedItemObs,
                (stations, selectedItem) -> {
                    for (Station station : stations) {
                        if (station.getId().equals(selectedItem.getPlayingStationId())) {
                            return station;
                        }
                    }
                    return null;
                })
                .filter(new NonNullFilter<>());
        // The play button's clicks are joined with the playing station, and each station that
        // comes out is played.
        addSubscription(ObservableOps.mergeLatestWithClickstream(ObservableOps.clicks(slidingFrame.miniPlayerStreamBtnPlay), playingStationObs)
                .subscribe(new LoggingSubscriber<Station>() {
                    @Override
                    public void onNext(Station station) {
                        client.play(station, null);
                    }
                }));
        // The play-queue play button is joined with the player state in the same way.
        addSubscription(ObservableOps.mergeLatestWithClickstream(ObservableOps.clicks(slidingFrame.miniPlayerPodcastBtnPlay), playerStateObs)
                .subscribe(new LoggingSubscriber<PlayerState>() {
                    @Override
                    public void onNext(PlayerState state) {
                        // a paused item goes on where it is; else the queue plays from its current item
                        if (state == PlayerState.PAUSED) {
                            client.resume();
                        } else {
                            client.startPlayQueue(getContentResolver(), getString(R.string.product_id),
                                    getString(R.string.contentprovider_authority));
                        }
                    }
                }));
    }

    /**
     * Keeps the adapter's rows to the product's stations, the playing one marked by the player's
     * state.
     */
    protected void showStations(PlayingStationListAdapter adapter) {
        // Every emission of the stations replaces all of the adapter's rows.
        addSubscription(getStationsObservable().subscribe(new LoggingSubscriber<List<Station>>() {
            @Override
            public void onNext(List<Station> stations) {
                adapter.setItems(stations);
            }
        }));
        // Re-marks the playing station whenever either the selection or the player state changes.
        addSubscription(Observable.combineLatest(selectedItemHelper.getSelectedItemObservable(),
                client.getPlayerStateObservable(), new PairUp<SelectedItem, PlayerState>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber<Tuple2<SelectedItem, PlayerState>>() {
                    @Override
                    public void onNext(Tuple2<SelectedItem, PlayerState> itemAndState) {
                        adapter.setPlayingStation(itemAndState.getA().getPlayingStationId(), itemAndState.getB());
                    }
                }));
    }

    /**
     * Plays the station and makes it the selected one, whose content the screens show.
     */
    protected void playStation(Station station) {
        // STATION as the playback type makes showPlayerState show the stream controls once the
        // selection stream emits.
        selectedItemHelper.setPlaybackType(PlaybackType.STATION);
        selectedItemHelper.setPlayingAndSelectedStationId(station.getId());
        client.play(station, null);
    }

    /**
     * A station plays or stops, an item of the queue plays or pauses and has the scrubber; while
     * the player connects, only the loading circle shows.
     */
    private void showPlayerState(PlayerState state, PlaybackType playbackType) {
        // For example, STATION with PLAYING shows only stop, and a queue item that is PAUSED shows
        // the play-queue play button and the scrubber.
        boolean station = playbackType == PlaybackType.STATION;
        boolean connecting = state == PlayerState.RECONNECTING;
        boolean playing = state == PlayerState.PLAYING;
        // While RECONNECTING, no play, stop or pause button shows; the scrubber row still follows
        // the playback type alone.
        show(slidingFrame.miniPlayerLoadingCircle, connecting);
        show(slidingFrame.miniPlayerStreamBtnPlay, station && !connecting && !playing);
        show(slidingFrame.miniPlayerStreamBtnStop, station && !connecting && playing);
        show(slidingFrame.miniPlayerPodcastBtnPlay, !station && !connecting && !playing);
        show(slidingFrame.miniPlayerPodcastBtnPause, !station && !connecting && playing);
        show(slidingFrame.podcastScrubberLayout, !station);
    }

    private static void show(View view, boolean shown) {
        // GONE, not INVISIBLE, so a hidden control takes no space in the layout.
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Fragments use this to reach the selection stream; ContentListFragment does.
     */
    public SelectedItemHelper getSelectedItemHelper() {
        return selectedItemHelper;
    }

    public Observable<Product> getProductObservable() {
        return observableHelper.getProductObservable();
    }

    public Observable<UserProfile> getUserProfileObservable() {
        return observableHelper.getUserProfileObservable();
    }

    /**
     * Shared by showStations, by the playing-station lookup in onResume and by
     * ContentListFragment.
     */
    public Observable<List<Station>> getStationsObservable() {
        return observableHelper.getStationsObservable();
    }

    public Observable<Map<String, List<Playlist>>> getPlaylistsObservable() {
        return observableHelper.getPlaylistsObservable();
    }

    public Observable<Map<String, List<Programme>>> getProgrammesObservable() {
        return observableHelper.getProgrammesObservable();
    }

    public Observable<Map<String, OblenoZones>> getOblenoZonesObservable() {
        return observableHelper.getOblenoZonesObservable();
    }

    public Observable<Map<String, PlayQueue>> getPlayQueuesObservable() {
        return observableHelper.getPlayQueuesObservable();
    }
}
