/*
 * Exposes the app's radio stations, podcast playlists and play queue to media browser clients such
 * as a car head unit, and drives playback through a shared service client while mirroring its
 * state into a media session. onCreate builds RxJava pipelines from content-provider and client
 * observables and then subscribes each one. All subscriptions go into one list, which is cancelled
 * on destroy or task removal. Browse requests enter through onLoadChildren, are pushed into a
 * subject, paired with the latest combined content and answered with built MediaItem lists.
 * Transport commands from the session callback also go into subjects, whose subscribers turn them
 * into client calls plus playback-state and metadata updates on the session.
 */
package sg.vallavio.laylio2.auto;

import android.app.UiModeManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

import sg.vallavio.NonNullFilter;
import sg.vallavio.ObservableOps;
import sg.vallavio.PairUp;
import sg.vallavio.Tuple2;
import sg.vallavio.audio.PlayQueue;
import sg.vallavio.audio.PlayQueueItem;
import sg.vallavio.audio.PlayQueueWithId;
import sg.vallavio.audio.PlayerState;
import sg.vallavio.audio.QueueHelper;
import sg.vallavio.common.data.PlaybackType;
import sg.vallavio.common.data.SelectedItem;
import sg.vallavio.common.data.Song;
import sg.vallavio.config.Image;
import sg.vallavio.config.listeners.PlayQueueObservable;
import sg.vallavio.config.listeners.PlaylistsObservable;
import sg.vallavio.config.listeners.StationsObservable;
import sg.vallavio.config.playlists.Playlist;
import sg.vallavio.config.playlists.PlaylistItem;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.Laylio2Constants;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.helpers.AdvertisingIdHelper;
import sg.vallavio.LoggingSubscriber;
import sg.vallavio.laylio2.utils.ContentSorter;
import sg.vallavio.service.RadioactiveServiceClient;
import sg.vallavio.utils.ImageFinder;
import sg.vallavio.utils.SelectedItemHelper;

/**
 * The browse tree is keyed by strings: the four root ids below, station ids, playlist ids,
 * playlist item UUID strings and play queue item ids. The same id strings come back as media ids
 * when a client asks to play an item.
 */
public class LaylioMediaBrowserService extends MediaBrowserServiceCompat {

    /**
     * Root handed to every client by onGetRoot; loading its children yields the top-level mix of
     * stations, podcasts and play queue entries.
     */
    private final String LAYLIO_MEDIA_ROOT_ID = "media_root";
    /**
     * buildChildrenResult switches on these ids, and createMediaItemsFromAllContent writes the
     * same text as literals for its folder items, so both places must change together.
     */
    private final String LAYLIO_MEDIA_ROOT_STATIONS_ID = "stations_root";
    private final String LAYLIO_MEDIA_ROOT_PLAYLISTS_ID = "playlists_root";
    private final String LAYLIO_MEDIA_ROOT_PLAYQUEUE_ID = "playqueue_root";

    /**
     * Custom action names matched in the session callback's onCustomAction.
     */
    private final String LAYLIO_MEDIA_CONTROL_REWIND = "rewind";
    private final String LAYLIO_MEDIA_CONTROL_FAST_FORWARD = "fast_forward";

    /**
     * Read from string resources in onCreate and passed to the client, the selected-item helper
     * and play queue calls; productId also picks this product's entry out of the stations map.
     */
    private String productId;
    private String authority;
    /**
     * Latest stations, playlists and play queue combined into one value; it feeds both browse
     * answers and the player-state pipeline.
     */
    private Observable<MediaContent> mediaContentObservable;
    private Observable<List<Playlist>> playlistsObservable;
    private Observable<List<Station>> stationsObservable;
    /**
     * Play queue paired with the advertising-id observable, shared by the browse content,
     * metadata, queue helper and click pipelines.
     */
    private Observable<PlayQueueWithId> currentPlayQueueWithIdObs;
    private Observable<MetadataSource> metadataSourceObservable;
    /**
     * Assigned in subscribeToCurrentPlayerStateObs rather than initObservable;
     * subscribeToMusicControlClick reads it, so it must be set first.
     */
    private Observable<MediaContentWithPlayerState> mediaContentWithPlayerStateObs;
    private QueueHelper playQueueHelper;

    private RadioactiveServiceClient client;
    private MediaSessionCompat mediaSession;

    private SelectedItemHelper selectedItemHelper;

    /**
     * Holds every pipeline subscription so onDestroy and onTaskRemoved can cancel them all.
     */
    private List<Subscription> subscriptions;

    /**
     * Receives media ids from onPlayFromMediaId. Three subscribers each look the id up among
     * stations, playlist items or play queue items, and whichever finds a match starts playback.
     */
    private PublishSubject<String> sidemenuItemClickSubject;
    /**
     * Pairs the media id current in the session with the transport action pressed.
     */
    private PublishSubject<Tuple2<String, CarPlaybackAction>> musicControlClickSubject;

    /**
     * Carries each pending browse request with its detached Result until media content is
     * available to answer it.
     */
    private PublishSubject<Tuple2<String, Result<List<MediaItem>>>> onLoadChildSubject;

    /**
     * Queried each time a folder icon is built, to choose between the night and day drawable
     * paths.
     */
    private UiModeManager uiModeManager;

    @Override
    public void onCreate() {
        super.onCreate();
        productId = getString(R.string.product_id);
        authority = getString(R.string.contentprovider_authority);

        subscriptions = new ArrayList<>();
        LaylioCarMediaSessionCallback sessionCallback = new LaylioCarMediaSessionCallback();
        // The session is created, activated and given its callback before the token is published.
        // Controllers that connect through the token therefore get a session that already handles
        // media buttons, transport controls and queue commands.
        mediaSession = new MediaSessionCompat(this,
                this.getClass().getSimpleName());
        mediaSession.setActive(true);
        mediaSession.setCallback(sessionCallback);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        // MediaBrowserServiceCompat hands this token to connecting browsers, so it has to be set
        // here in onCreate.
        setSessionToken(mediaSession.getSessionToken());

        // Shared client instance; initObservable and the subscribe methods read song, file length,
        // player state, position and file-end observables from it.
        client = RadioactiveServiceClient.getInstance();
        client.connect(getApplicationContext(), productId, authority);

        selectedItemHelper = new SelectedItemHelper(getApplicationContext(), productId, authority);
        // Must run before the QueueHelper is built and before the subscribe calls, which use the
        // observables and subjects it assigns.
        initObservable();

        // Built after initObservable because it is handed currentPlayQueueWithIdObs; the playlist
        // and queue click subscribers use it to change the queue.
        playQueueHelper = new QueueHelper(getApplicationContext(), getString(R.string.contentprovider_authority), currentPlayQueueWithIdObs);
        // UI mode service, read whenever folder icons are built.
        uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

        // Observables
        subscribeToCurrentPlayerStateObs();
        subscribeToOnLoadChildObs();
        subscribeToSideMenuStationClick();
        subscribeToSideMenuPlaylistItemClick();
        subscribeToSideMenuPlayQueueItemClick();
        // Needs mediaContentWithPlayerStateObs, which subscribeToCurrentPlayerStateObs assigned
        // earlier in this method; calling this first would pass a null observable to
        // mergeWithLatest.
        subscribeToMusicControlClick();
        subscribeToMetadataSourceObs();
        subscribeToFileEndObs();
    }
    @Override
    public void onDestroy() {
        // Stops playback, removes the music notification and disconnects the shared client before
        // the pipelines are cancelled; the session is released last.
        super.onDestroy();
        client.stop();
        client.closeMusicServiceNotification(getApplicationContext());
        client.disconnect(getApplicationContext());

        // Only live subscriptions are cancelled; the list itself is left as is.
        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        mediaSession.release();
    }
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
                                        @Nullable Bundle rootHints) {
        // Every caller gets the same root and no extras, whatever its package or uid.
        return new BrowserRoot(LAYLIO_MEDIA_ROOT_ID,
                null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId,
                               @NonNull final Result<List<MediaItem>> result) {
        // Detaching lets this method return before the answer exists. The subscriber in
        // subscribeToOnLoadChildObs sends the result later, once media content is known.
        result.detach();

        if(!parentId.equals("empty_root")) {
            // The result travels together with its parent id so buildChildrenResult can choose
            // which list to build.
            onLoadChildSubject.onNext(new Tuple2<>(parentId, result));
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Repeats the client teardown and subscription cancelling of onDestroy when the app's task
        // is removed, then asks the service to stop itself.
        super.onTaskRemoved(rootIntent);
        this.client.stop();
        this.client.closeMusicServiceNotification(getApplicationContext());
        this.client.disconnect(getApplicationContext());

        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        this.stopSelf();
    }

    private void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Picks this product's station list out of a map keyed by product id. It returns null when the
     * key is absent, for example when the map holds only another product's stations.
     */
    private List<Station> getProductStations(Map<String, List<Station>> stationsMap) {
        if(stationsMap.containsKey(productId)) {
            return stationsMap.get(productId);
        }
        return null;
    }

    //region Observables Builder
    private void initObservable() {
        // Pairs the content-provider play queue with the advertising-id observable through
        // ObservableOps.toPlayQueueWithId; this single observable is reused by every pipeline that
        // needs the queue.
        currentPlayQueueWithIdObs = ObservableOps.toPlayQueueWithId(
                new PlayQueueObservable(this.authority).create(this.getContentResolver()),
                new AdvertisingIdHelper(getApplicationContext()).getAdIdObservable());

        // The subjects must exist before the subscribe methods in onCreate pair them with content.
        this.sidemenuItemClickSubject = PublishSubject.create();
        this.musicControlClickSubject = PublishSubject.create();
        this.onLoadChildSubject = PublishSubject.create();

        // Stations come from the content provider and are observed on the main thread. They are
        // then narrowed to this product's list by getProductStations and passed through
        // NonNullFilter, which receives that method's null for a missing product.
        stationsObservable = new StationsObservable(authority)
                .create(getContentResolver(), new Handler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::getProductStations)
                .filter(new NonNullFilter<>());

        playlistsObservable = new PlaylistsObservable(authority)
                .create(getContentResolver(), new Handler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(stringListMap -> {
                    List<Playlist> productPlaylists = new ArrayList<>();
                    for (Map.Entry<String, List<Playlist>> entry : stringListMap.entrySet()) {
                        productPlaylists.addAll(entry.getValue());
                    }
                    return productPlaylists;
                });

        // combineLatest emits only after stations, playlists and the play queue have each emitted
        // once, and again on any later change. Until then there is no MediaContent to answer
        // browse requests.
        mediaContentObservable = Observable.combineLatest(stationsObservable, playlistsObservable, currentPlayQueueWithIdObs,
                this::createMediaContent);
        // Metadata inputs are the playing station, the play queue, the current song and the file
        // total length. combineLatest produces a MetadataSource only after all four have emitted.
        metadataSourceObservable =  Observable.combineLatest(
                ObservableOps.mergeWithLatest(selectedItemHelper.getSelectedItemObservable(), stationsObservable)
                        .map(selectedItemListTuple2 -> {
                            // Resolves each selected item to the station whose id equals its
                            // playing station id, searching the latest station list; if nothing
                            // matches, null goes to NonNullFilter.
                            SelectedItem selectedItem = selectedItemListTuple2.getA();
                            List<Station> stations = selectedItemListTuple2.getB();

                            for (Station station : stations) {
                                if (station.getId().equals(selectedItem.getPlayingStationId())) {
                                    return station;
                                }
                            }

                            return null;
                        })
                        .filter(new NonNullFilter<>()),
                currentPlayQueueWithIdObs, client.getSongObservable(),
                client.getFileTotalLengthObs(),
                this::createMetadataSource);
    }
    //endregion

    //region Observables Subscribers
    private void subscribeToCurrentPlayerStateObs() {
        // Combines the selection, player state, media content and file position. combineLatest
        // re-emits on each change, so every position update rebuilds and pushes a playback state.
        mediaContentWithPlayerStateObs = Observable.combineLatest(selectedItemHelper.getSelectedItemObservable(), client.getPlayerStateObservable(),
                mediaContentObservable, client.getFileCurrentPositionObs(), this::createMediaContentWithPlayerState);
        addSubscription(
                mediaContentWithPlayerStateObs
                        .subscribe(new LoggingSubscriber<MediaContentWithPlayerState>() {
                            @Override
                            public void onNext(MediaContentWithPlayerState mediaContentWithPlayerState) {
                                SelectedItem selectedItem = mediaContentWithPlayerState.getSelectedItem();
                                PlayerState playerState = mediaContentWithPlayerState.getPlayerState();
                                List<Station> stations = mediaContentWithPlayerState.getMediaContent().getStations();
                                long position = mediaContentWithPlayerState.getFileCurrentPosition();

                                // For stations, metadata is refreshed from the matching station
                                // and PlayerState is mapped to a stream state. PAUSED, ENDED and
                                // any other unlisted state leave the session state unchanged.
                                if (selectedItem.getPlaybackType() == PlaybackType.STATION) {
                                    // There is no break here, so every station with the playing id
                                    // rewrites the metadata; with duplicate ids the last one wins.
                                    for (Station station : stations) {
                                        if (station.getId().equals(selectedItem.getPlayingStationId())) {
                                            setMediaSessionMetadataForStation(station);
                                        }
                                    }
                                    if (playerState == PlayerState.PLAYING) {
                                        mediaSession.setPlaybackState(buildStreamState(PlaybackStateCompat.STATE_PLAYING));
                                    } else if (playerState == PlayerState.STOPPED || playerState == PlayerState.UNKNOWN) {
                                        mediaSession.setPlaybackState(buildStreamState(PlaybackStateCompat.STATE_STOPPED));
                                    } else if (playerState == PlayerState.ERROR) {
                                        mediaSession.setPlaybackState(buildStreamState(PlaybackStateCompat.STATE_ERROR));
                                    } else if(playerState == PlayerState.RECONNECTING) {
                                        mediaSession.setPlaybackState(buildStreamState(PlaybackStateCompat.STATE_CONNECTING));
                                    }
                                }

                                // Podcasts carry the live file position, and ENDED is reported as
                                // stopped here. For example, PAUSED at position 42000 becomes
                                // STATE_PAUSED at 42000.
                                if (selectedItem.getPlaybackType() == PlaybackType.PODCAST) {
                                    if (playerState == PlayerState.PLAYING) {
                                        mediaSession.setPlaybackState(buildPodcastState(PlaybackStateCompat.STATE_PLAYING, position));
                                    } else if (playerState == PlayerState.PAUSED) {
                                        mediaSession.setPlaybackState(buildPodcastState(PlaybackStateCompat.STATE_PAUSED, position));
                                    } else if (playerState == PlayerState.STOPPED || playerState == PlayerState.UNKNOWN
                                            || playerState == PlayerState.ENDED) {
                                        mediaSession.setPlaybackState(buildPodcastState(PlaybackStateCompat.STATE_STOPPED, position));
                                    } else if (playerState == PlayerState.ERROR) {
                                        mediaSession.setPlaybackState(buildPodcastState(PlaybackStateCompat.STATE_ERROR, position));
                                    } else if(playerState == PlayerState.RECONNECTING) {
                                        mediaSession.setPlaybackState(buildPodcastState(PlaybackStateCompat.STATE_CONNECTING, position));
                                    }
                                }
                            }
                        })
        );
    }

    /**
     * When the client signals a file end, the session is set to stopped with its position at the
     * file's total length, taken from the second element of the pair.
     */
    private void subscribeToFileEndObs() {
        addSubscription(
                ObservableOps.mergeWithLatest(client.getFileEndObs(), client.getFileTotalLengthObs())
                        .subscribe(new LoggingSubscriber<Tuple2<Integer, Long>>() {
                            @Override
                            public void onNext(Tuple2<Integer, Long> elementTuple2) {
                                mediaSession.setPlaybackState(buildPodcastState(PlaybackStateCompat.STATE_STOPPED, elementTuple2.getB()));
                            }
                        })
        );
    }
    /**
     * Chooses what the session shows as now playing, based on the selected playback type.
     * getMediaId keeps the media id already on the session, so only the title, subtitle and
     * artwork change here.
     */
    private void subscribeToMetadataSourceObs() {
        addSubscription(
                Observable.combineLatest(selectedItemHelper.getSelectedItemObservable(), metadataSourceObservable, new PairUp<>())
                        .subscribe(new LoggingSubscriber<Tuple2<SelectedItem, MetadataSource>>() {
                            @Override
                            public void onNext(Tuple2<SelectedItem, MetadataSource> selectedItemElementTuple2) {
                                SelectedItem selectedItem = selectedItemElementTuple2.getA();
                                MetadataSource metadataSource = selectedItemElementTuple2.getB();

                                Station station = metadataSource.getStation();
                                Song song = metadataSource.getSong();
                                PlayQueue playQueue = metadataSource.getPlayQueue();
                                long fileTotalLength = metadataSource.getFileTotalLength();

                                if (selectedItem.getPlaybackType() == PlaybackType.STATION) {
                                    if (song != null) {
                                        // A song with a non-empty cover URL wins. Otherwise, or
                                        // when there is no song, the station name, description and
                                        // first logo are shown, which requires the station to have
                                        // at least one logo.
                                        if(song.getCoverUrl() != null && !song.getCoverUrl().isEmpty()) {
                                            setMediaSessionMetadata(getMediaId(), song.getTrack(), song.getArtist(), song.getCoverUrl(), song.getCoverUrl());
                                        } else {
                                            setMediaSessionMetadata(getMediaId(), station.getName(), station.getDescription(), station.getLogos()[0].getUrlString(), station.getLogos()[0].getUrlString());
                                        }
                                    } else {
                                        setMediaSessionMetadata(getMediaId(), station.getName(), station.getDescription(), station.getLogos()[0].getUrlString(), station.getLogos()[0].getUrlString());
                                    }
                                } else if (selectedItem.getPlaybackType() == PlaybackType.PODCAST) {
                                    // Podcast metadata changes only when the currently playing
                                    // queue item is found. The item title fills both the title and
                                    // the subtitle, and fileTotalLength becomes the duration.
                                    sg.vallavio.utils.Result<PlayQueueItem> result = playQueue.getCurrentPlayingPlayQueueItem();
                                    if(result.isSuccessful()) {
                                        PlayQueueItem playQueueItem = result.get();
                                        PlaylistItem playlistItem = playQueueItem.getPlaylistItem();
                                        setPodcastMediaSessionMetadata(getMediaId(), playlistItem.getTitle(), playlistItem.getTitle(), playlistItem.getImageUrlString(), playlistItem.getImageUrlString(), fileTotalLength);
                                    }

                                }
                            }
                        })
        );
    }

    /**
     * Each transport press is paired with the latest selection, stations and file position and
     * dispatched by action. Only play, pause and stop lead to client calls here.
     */
    private void subscribeToMusicControlClick() {
        addSubscription(
                ObservableOps.mergeWithLatest(musicControlClickSubject, mediaContentWithPlayerStateObs)
                        .map(this::toCarPlaybackInfo)
                        .subscribe(new LoggingSubscriber<CarPlaybackInfo>() {
                            @Override
                            public void onNext(CarPlaybackInfo carPlaybackInfo) {
                                CarPlaybackAction playbackAction = carPlaybackInfo.getPlaybackAction();
                                List<Station> stations = carPlaybackInfo.getStations();
                                PlaybackType playbackType = carPlaybackInfo.getSelectedItem().getPlaybackType();
                                String mediaId = carPlaybackInfo.getMediaId();
                                long filePosition = carPlaybackInfo.getFilePosition();

                                if (playbackAction == CarPlaybackAction.ON_PLAY) {
                                    playButtonClick(stations, playbackType, mediaId, filePosition);
                                } else if (playbackAction == CarPlaybackAction.ON_PAUSE) {
                                    pauseStopButtonClick(playbackType, filePosition);
                                } else if (playbackAction == CarPlaybackAction.ON_STOP) {
                                    // Stop ends playback for either type. The stream or podcast
                                    // state builder is chosen by type, which also picks the
                                    // advertised actions: stop for streams, pause for podcasts.
                                    client.stop();
                                    if (playbackType == PlaybackType.STATION) {
                                        mediaSession.setPlaybackState(buildStreamState(PlaybackStateCompat.STATE_STOPPED));
                                    } else if (playbackType == PlaybackType.PODCAST) {
                                        // The stopped player holds no file: playButtonClick sees
                                        // STATE_STOPPED and restarts the play queue.
                                        mediaSession.setPlaybackState(buildPodcastState(PlaybackStateCompat.STATE_STOPPED, filePosition));
                                    }
                                }
                            }
                        })
        );
    }

    private void subscribeToOnLoadChildObs() {
        // Answers browse requests: each detached Result from onLoadChildren is paired with media
        // content, turned into items by buildChildrenResult and sent.
        addSubscription(ObservableOps.mergeWithLatest(onLoadChildSubject, this.mediaContentObservable)
                .map(this::buildChildrenResult)
                .subscribe(new LoggingSubscriber<Tuple2<Result<List<MediaItem>>, List<MediaItem>>>() {
                    @Override
                    public void onNext(Tuple2<Result<List<MediaItem>>, List<MediaItem>> mediaItemTuple) {
                        // sendResult completes the request that onLoadChildren detached, and each
                        // Result can be sent only once.
                        mediaItemTuple.getA().sendResult(mediaItemTuple.getB());
                    }
                }));
    }

    private void subscribeToSideMenuStationClick() {
        // Handles a play request whose id is a station id. It plays that station, shows the logo
        // ImageFinder picks, records the station as selected with STATION type and reports
        // playing.
        addSubscription(
                ObservableOps.mergeWithLatest(sidemenuItemClickSubject, stationsObservable)
                        .subscribe(new LoggingSubscriber<Tuple2<String, List<Station>>>() {
                            @Override
                            public void onNext(Tuple2<String, List<Station>> stringListTuple2) {
                                String clickedStationId = stringListTuple2.getA();
                                for (Station station : stringListTuple2.getB()) {
                                    if (station.getId().equals(clickedStationId)) {
                                        client.play(station, null);

                                        Image image = new ImageFinder(station.getLogos()).findImage(1, 1);
                                        setMediaSessionMetadata(clickedStationId, station.getName(), station.getDescription(), image.getUrlString(), image.getUrlString());

                                        selectedItemHelper.setPlaybackType(PlaybackType.STATION);
                                        selectedItemHelper.setPlayingAndSelectedStationId(station.getId());

                                        mediaSession.setPlaybackState(buildStreamState(PlaybackStateCompat.STATE_PLAYING));
                                        // The search stops at the first matching station.
                                        break;
                                    }
                                }
                            }
                        })
        );
    }

    private void subscribeToSideMenuPlaylistItemClick() {
        // Queue and playlists are combined first so the click subscriber gets both in one value;
        // nothing reaches it until each has emitted.
        Observable<Tuple2<PlayQueueWithId, List<Playlist>>> playQueueWithPlaylistObs = Observable.combineLatest(currentPlayQueueWithIdObs,
                playlistsObservable, Tuple2::new);

        // Handles an id that equals a playlist item's UUID string. It queues that item to play now
        // in the current play queue, starts queue playback in the client, marks the selection as
        // PODCAST and reports playing from position 0.
        addSubscription(ObservableOps.mergeWithLatest(sidemenuItemClickSubject, playQueueWithPlaylistObs)
                .subscribe(new LoggingSubscriber<Tuple2<String, Tuple2<PlayQueueWithId, List<Playlist>>>>() {
                    @Override
                    public void onNext(
                            Tuple2<String, Tuple2<PlayQueueWithId, List<Playlist>>> stringTuple2Tuple2) {
                        String clickedItemId = stringTuple2Tuple2.getA();
                        PlayQueue currentPlayQueue = stringTuple2Tuple2.getB().getA().getPlayQueue();

                        for (Playlist playlist : stringTuple2Tuple2.getB().getB()) {
                            for (PlaylistItem playlistItem : playlist.getItems()) {
                                if (playlistItem.getUrlStringUUID().toString().equals(clickedItemId)) {
                                    playQueueHelper.cueItemAndPlayNow(currentPlayQueue, productId, playlist.getTitle(), playlistItem, null);
                                    client.startPlayQueue(getContentResolver(), productId, authority);

                                    selectedItemHelper.setPlaybackType(PlaybackType.PODCAST);

                                    mediaSession.setPlaybackState(buildPodcastState(PlaybackStateCompat.STATE_PLAYING, 0));
                                    break;
                                }
                            }
                        }
                    }
                }));
    }

    private void subscribeToSideMenuPlayQueueItemClick() {
        // Handles an id that matches an item already in the play queue. The item is made current
        // through playItemInQueue, then queue playback starts from position 0, as with a playlist
        // item click.
        addSubscription(
                ObservableOps.mergeWithLatest(sidemenuItemClickSubject, currentPlayQueueWithIdObs)
                        .subscribe(new LoggingSubscriber<Tuple2<String, PlayQueueWithId>>() {
                            @Override
                            public void onNext(Tuple2<String, PlayQueueWithId> stringPlayQueueWithIdTuple2) {
                                String selectedPlayQueueItemId = stringPlayQueueWithIdTuple2.getA();
                                PlayQueue currentPlayQueue = stringPlayQueueWithIdTuple2.getB().getPlayQueue();

                                for (PlayQueueItem playQueueItem : currentPlayQueue.getQueueItems()) {
                                    if (playQueueItem.getId().equals(selectedPlayQueueItemId)) {
                                        playQueueHelper.playItemInQueue(currentPlayQueue, playQueueItem.getId());
                                        client.startPlayQueue(getContentResolver(), productId, authority);

                                        selectedItemHelper.setPlaybackType(PlaybackType.PODCAST);
                                        mediaSession.setPlaybackState(buildPodcastState(PlaybackStateCompat.STATE_PLAYING, 0));
                                        break;
                                    }
                                }
                            }
                        })
        );
    }
    //endregion

    //region Observables Data Builders
    private CarPlaybackInfo toCarPlaybackInfo(@NonNull Tuple2<Tuple2<String, CarPlaybackAction>, MediaContentWithPlayerState>
                                                      tuple) {
        // Flattens the nested pair: the press's media id and action come from the click, while
        // stations, selection and position come from the latest player-state value.
        String mediaId = tuple.getA().getA();
        CarPlaybackAction carPlaybackAction = tuple.getA().getB();
        List<Station> stations = tuple.getB().getMediaContent().getStations();
        SelectedItem selectedItem = tuple.getB().getSelectedItem();
        long filePosition = tuple.getB().getFileCurrentPosition();

        return new CarPlaybackInfo(carPlaybackAction, mediaId, stations, selectedItem, filePosition);
    }

    private MediaContent createMediaContent(List<Station> stations,
                                            List<Playlist> playlists, PlayQueueWithId playQueueWithId) {
        // Keeps only the PlayQueue out of the id pair, because browsing needs nothing else from
        // it.
        return new MediaContent(stations,playlists,playQueueWithId.getPlayQueue());
    }

    private MetadataSource createMetadataSource(Station station,
                                                PlayQueueWithId playQueueWithId, Song song, Long fileTotalLength) {
        return new MetadataSource(station, playQueueWithId.getPlayQueue(), song, fileTotalLength);
    }

    private MediaContentWithPlayerState createMediaContentWithPlayerState(SelectedItem selectedItem,
                                                                         final PlayerState playerState,
                                                                         MediaContent mediaContent, Long fileCurrentPosition) {
        return new MediaContentWithPlayerState(selectedItem, playerState, mediaContent, fileCurrentPosition);
    }

    /**
     * Chooses the child list by parent id: the root and the three folder ids map to their
     * builders, and any other id is treated as a playlist id. For example, stations_root lists
     * every product station as playable, while an id that matches no playlist yields an empty
     * list.
     */
    private Tuple2<Result<List<MediaItem>>, List<MediaItem>> buildChildrenResult(Tuple2<Tuple2<String, Result<List<MediaItem>>>, MediaContent> tuple) {
        String parentId = tuple.getA().getA();
        Result<List<MediaItem>> result = tuple.getA().getB();

        MediaContent mediaContent = tuple.getB();
        List<Station> stations = mediaContent.getStations();
        List<Playlist> playlists = mediaContent.getPlaylists();
        PlayQueue playQueue = mediaContent.getPlayQueue();

        List<MediaItem> mediaItems;

        switch(parentId) {
            case LAYLIO_MEDIA_ROOT_STATIONS_ID:
                mediaItems = createMediaItemsFromStations(stations);
                return new Tuple2<>(result, mediaItems);
            case LAYLIO_MEDIA_ROOT_PLAYLISTS_ID:
                mediaItems = createMediaItemsFromPlaylists(playlists);
                return new Tuple2<>(result, mediaItems);
            case LAYLIO_MEDIA_ROOT_PLAYQUEUE_ID:
                mediaItems = createMediaItemsFromPlayQueue(playQueue);
                return new Tuple2<>(result, mediaItems);
            case LAYLIO_MEDIA_ROOT_ID:
                mediaItems = createMediaItemsFromAllContent(stations, playlists, playQueue);
                return new Tuple2<>(result, mediaItems);
            default:
                mediaItems = createMediaItemsFromPlaylistItems(parentId, playlists);
                return new Tuple2<>(result, mediaItems);
        }

    }
    //endregion

    //region Libs Builder
    private MediaMetadataCompat createMediaMetadata(String id, String title, String artist, String iconUri, String albumArtUri) {
        // Builds metadata only so its MediaDescription can back a browse item. The media id and
        // title are always put; subtitle, icon and art are put only when non-null and non-empty,
        // so passing "" leaves them out.
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();

        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title);

        if(artist != null && !artist.isEmpty()) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, artist);
        }

        if(iconUri != null && !iconUri.isEmpty()) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, iconUri);
        }

        if(albumArtUri != null && !albumArtUri.isEmpty()) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, albumArtUri);
        }

        return builder.build();
    }

    //endregion

    //region Media Data Creators
    private List<PlaylistItem> sortPlaylistItemsByDate(List<PlaylistItem> playlistItems) {
        // Items with no release date, or with fewer fields than LOCAL_DATE_TIME_SUPPORT_FIELDS,
        // are set aside and appended in their original order after the dated items sorted by
        // ContentSorter. For example, [A undated, B dated, C dated] becomes ContentSorter's order
        // of B and C, followed by A.
        List<PlaylistItem> playlistItemsWithoutDate = new ArrayList<>();
        List<PlaylistItem> playlistItemsWithDate = new ArrayList<>();

        for (PlaylistItem playlistItem : playlistItems) {
            if(playlistItem.getReleaseDate() == null || playlistItem.getReleaseDate().size() < Laylio2Constants.LOCAL_DATE_TIME_SUPPORT_FIELDS) {
                playlistItemsWithoutDate.add(playlistItem);
            } else {
                playlistItemsWithDate.add(playlistItem);
            }
        }

        ContentSorter contentSorter = new ContentSorter();
        List<PlaylistItem> returnPlaylistItems = new ArrayList<>();
        returnPlaylistItems.addAll(contentSorter.sortPlaylistItemToDescending(playlistItemsWithDate));
        returnPlaylistItems.addAll(playlistItemsWithoutDate);

        return returnPlaylistItems;
    }

    /**
     * Builds the root level. One station appears directly as a playable item, while two or more
     * collapse into a browsable stations_root folder. One playlist appears as a browsable item
     * with its own id, which the default branch of buildChildrenResult later resolves; two or more
     * become the playlists_root folder. An empty input adds nothing for that kind.
     */
    private List<MediaItem> createMediaItemsFromAllContent(List<Station> stations, List<Playlist> playlists, PlayQueue playQueue) {
        List<MediaItem> mediaItems = new ArrayList<>();

        if(!stations.isEmpty()) {
            if(stations.size() == 1) {
                Station station = stations.get(0);
                Image image = new ImageFinder(station.getLogos()).findImage(1, 1);
                MediaMetadataCompat metadata = createMediaMetadata(station.getId(),
                        station.getName(), station.getDescription(),
                        image.getUrlString(), image.getUrlString());

                MediaItem item = new MediaItem(metadata.getDescription(),
                        MediaItem.FLAG_PLAYABLE);
                mediaItems.add(item);
            } else {
                // Folder icons are drawable resource URIs chosen by night mode. The subtitle is
                // "", so createMediaMetadata omits it.
                String stationIconUriString = getIconPathByDayNightMode("/drawable/android_auto_ico_station_b",
                        "/drawable/android_auto_ico_station_w");

                // This literal id must equal LAYLIO_MEDIA_ROOT_STATIONS_ID so that opening the
                // folder lists the stations.
                MediaMetadataCompat metadata = createMediaMetadata("stations_root", getString(R.string.stations), "",
                        stationIconUriString, stationIconUriString);

                MediaItem mediaItem = new MediaItem(metadata.getDescription(), MediaItem.FLAG_BROWSABLE);
                mediaItems.add(mediaItem);
            }
        }


        if(!playlists.isEmpty()) {
            if(playlists.size() == 1) {
                Playlist playlist = playlists.get(0);

                Image playlistImage = new ImageFinder(playlist.getImages()).findImage(1, 1);
                MediaMetadataCompat metadata;
                // Icon fallback order: the playlist's own image, then the first item's image, then
                // no icon, because createMediaMetadata skips "".
                if(playlistImage == null) {
                    if(!playlist.getItems().isEmpty()) {
                        PlaylistItem recentPlaylistItem = playlist.getItems().get(0);
                        metadata = createMediaMetadata(playlist.getId(), playlist.getTitle(), playlist.getDescription(),
                                recentPlaylistItem.getImageUrlString(), recentPlaylistItem.getImageUrlString());
                    } else {
                        metadata = createMediaMetadata(playlist.getId(), playlist.getTitle(), playlist.getDescription(),
                                "", "");
                    }
                } else {
                    metadata = createMediaMetadata(playlist.getId(), playlist.getTitle(), playlist.getDescription(),
                            playlistImage.getUrlString(), playlistImage.getUrlString());
                }
                MediaItem item = new MediaItem(metadata.getDescription(),
                        MediaItem.FLAG_BROWSABLE);
                mediaItems.add(item);
            } else {
                String podcastIconUriString = getIconPathByDayNightMode("/drawable/android_auto_ico_podcast_b",
                        "/drawable/android_auto_ico_podcast_w");

                MediaMetadataCompat metadata = createMediaMetadata("playlists_root", getString(R.string.podcasts), "",
                        podcastIconUriString, podcastIconUriString);

                MediaItem mediaItem = new MediaItem(metadata.getDescription(), MediaItem.FLAG_BROWSABLE);
                mediaItems.add(mediaItem);
            }
        }

        // The queue folder is listed only when the queue has items; opening it lists them through
        // createMediaItemsFromPlayQueue.
        if(!playQueue.getQueueItems().isEmpty()) {
            String playlistIconUriString = getIconPathByDayNightMode("/drawable/android_auto_ico_playlist_b",
                    "/drawable/android_auto_ico_playlist_w");

            MediaMetadataCompat metadata = createMediaMetadata("playqueue_root", getString(R.string.playlists), "",
                    playlistIconUriString, playlistIconUriString);

            MediaItem mediaItem = new MediaItem(metadata.getDescription(), MediaItem.FLAG_BROWSABLE);
            mediaItems.add(mediaItem);
        }

        return mediaItems;
    }

    /**
     * Every station becomes a playable item keyed by its station id, so a play request hands that
     * id back to the station click subscriber.
     */
    private List<MediaItem> createMediaItemsFromStations(List<Station> stations) {
        List<MediaItem> mediaItems = new ArrayList<>();

        for (Station station : stations) {
            Image image = new ImageFinder(station.getLogos()).findImage(1, 1);
            MediaMetadataCompat metadata = createMediaMetadata(station.getId(), station.getName(),
                    station.getDescription(), image.getUrlString(),
                    image.getUrlString());

            MediaItem item = new MediaItem(metadata.getDescription(),
                    MediaItem.FLAG_PLAYABLE);
            mediaItems.add(item);
        }

        return mediaItems;
    }

    /**
     * With several playlists, each becomes a browsable item keyed by playlist id, but one with
     * neither an image nor any items is left out. With exactly one, its items are listed directly
     * as playable entries in release-date order. With none, the list is empty.
     */
    private List<MediaItem> createMediaItemsFromPlaylists(List<Playlist> playlists) {
        List<MediaItem> mediaItems = new ArrayList<>();

        if(playlists.size() > 1) {
            for (Playlist playlist : playlists) {
                Image playlistImage = new ImageFinder(playlist.getImages()).findImage(1, 1);
                if(playlistImage == null) {
                    if(!playlist.getItems().isEmpty()) {
                        PlaylistItem recentPlaylistItem = playlist.getItems().get(0);
                        MediaMetadataCompat metadata = createMediaMetadata(playlist.getId(), playlist.getTitle(), playlist.getDescription(),
                                recentPlaylistItem.getImageUrlString(), recentPlaylistItem.getImageUrlString());
                        MediaItem item = new MediaItem(metadata.getDescription(),
                                MediaItem.FLAG_BROWSABLE);
                        mediaItems.add(item);
                    }
                } else {
                    MediaMetadataCompat metadata = createMediaMetadata(playlist.getId(), playlist.getTitle(), playlist.getDescription(),
                            playlistImage.getUrlString(), playlistImage.getUrlString());
                    MediaItem item = new MediaItem(metadata.getDescription(),
                            MediaItem.FLAG_BROWSABLE);
                    mediaItems.add(item);
                }
            }
        } else if(playlists.size() == 1) {
            Playlist playlist = playlists.get(0);
            for (PlaylistItem playlistItem : sortPlaylistItemsByDate(playlist.getItems())) {
                // The media id is the item's UUID string, the form that
                // subscribeToSideMenuPlaylistItemClick compares against. The playlist title is
                // shown as the title and the item title as the subtitle.
                MediaMetadataCompat metadata = createMediaMetadata(playlistItem.getUrlStringUUID().toString(),
                        playlist.getTitle(), playlistItem.getTitle(), playlistItem.getImageUrlString(),
                        playlistItem.getImageUrlString());

                MediaItem item = new MediaItem(metadata.getDescription(),
                        MediaItem.FLAG_PLAYABLE);
                mediaItems.add(item);
            }
        }

        return mediaItems;
    }

    /**
     * Resolves a playlist id to its items in release-date order. An id matching no playlist
     * returns an empty list; if several playlists share the id, their items are listed one after
     * another.
     */
    private List<MediaItem> createMediaItemsFromPlaylistItems(String playlistId, List<Playlist> playlists) {
        List<MediaItem> mediaItems = new ArrayList<>();

        for (Playlist playlist : playlists) {
            if(playlist.getId().equals(playlistId)) {
                for (PlaylistItem playlistItem : sortPlaylistItemsByDate(playlist.getItems())) {
                    MediaMetadataCompat metadata = createMediaMetadata(playlistItem.getUrlStringUUID().toString(),
                            playlist.getTitle(), playlistItem.getTitle(), playlistItem.getImageUrlString(),
                            playlistItem.getImageUrlString());

                    MediaItem item = new MediaItem(metadata.getDescription(),
                            MediaItem.FLAG_PLAYABLE);
                    mediaItems.add(item);
                }
            }
        }

        return mediaItems;
    }

    /**
     * Queue items keep queue order and are keyed by their own queue item id, which
     * subscribeToSideMenuPlayQueueItemClick matches.
     */
    private List<MediaItem> createMediaItemsFromPlayQueue(PlayQueue playQueue) {
        List<MediaItem> mediaItems = new ArrayList<>();

        for (PlayQueueItem playQueueItem : playQueue.getQueueItems()) {
            PlaylistItem playlistItem = playQueueItem.getPlaylistItem();
            MediaMetadataCompat metadata = createMediaMetadata(playQueueItem.getId(),
                    playlistItem.getTitle(), playlistItem.getTitle(), playlistItem.getImageUrlString(),
                    playlistItem.getImageUrlString());
            MediaItem item = new MediaItem(metadata.getDescription(),
                    MediaItem.FLAG_PLAYABLE);
            mediaItems.add(item);
        }

        return mediaItems;
    }
    //endregion

    //region Playback State Builders
    private PlaybackStateCompat buildPodcastState(@PlaybackStateCompat.State int state, long position) {
        // Podcast states advertise play-from-media-id and pause. The position, speed 1.0 and
        // elapsedRealtime timestamp let controllers advance the shown position themselves while
        // playing. Each call also sets the session active.
        mediaSession.setActive(true);
        return new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                        | PlaybackStateCompat.ACTION_PAUSE)
                .setState(state, position, 1.0f, SystemClock.elapsedRealtime())
                .build();
    }

    private PlaybackStateCompat buildStreamState(@PlaybackStateCompat.State int state) {
        // Stream states advertise stop instead of pause and always report position 0. Each call
        // also sets the session active.
        mediaSession.setActive(true);
        return new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                        | PlaybackStateCompat.ACTION_STOP)
                .setState(state, 0, 1.0f, SystemClock.elapsedRealtime())
                .build();
    }
    //endregion

    //region Playback Controls
    private void playButtonClick(List<Station> stations, PlaybackType playbackType, String mediaId, long filePosition) {
        // For stations, every station whose id equals the session's current media id is played,
        // and no match does nothing. For podcasts, the last state on the session decides: PAUSED
        // resumes, STOPPED restarts the play queue, and any other state makes no client call, yet
        // PLAYING is still set at the given position.
        if (playbackType == PlaybackType.STATION) {
            for (Station station : stations) {
                if (station.getId().equals(mediaId)) {
                    this.client.play(station, null);
                    selectedItemHelper.setPlaybackType(PlaybackType.STATION);
                    mediaSession.setPlaybackState(buildStreamState(PlaybackStateCompat.STATE_PLAYING));
                }
            }
        } else if (playbackType == PlaybackType.PODCAST) {
            if (mediaSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) {
                client.resume();
            } else if (mediaSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_STOPPED) {
                client.startPlayQueue(getContentResolver(), productId, authority);
            }
            selectedItemHelper.setPlaybackType(PlaybackType.PODCAST);
            mediaSession.setPlaybackState(buildPodcastState(PlaybackStateCompat.STATE_PLAYING, filePosition));
        }
    }

    private void pauseStopButtonClick(PlaybackType playbackType, long filePosition) {
        // Stations are stopped rather than paused, in line with the stop action buildStreamState
        // advertises. Podcasts pause and keep their position, so a later play finds STATE_PAUSED
        // and resumes.
        if (playbackType == PlaybackType.STATION) {
            client.stop();
            mediaSession.setPlaybackState(buildStreamState(PlaybackStateCompat.STATE_STOPPED));
        } else if (playbackType == PlaybackType.PODCAST) {
            client.pause();
            mediaSession.setPlaybackState(buildPodcastState(PlaybackStateCompat.STATE_PAUSED, filePosition));
        }
    }

    private void setPodcastMediaSessionMetadata(String mediaId, String title, String artist,
                                                String iconUriString, String albumArtUri, long duration) {
        // Like setMediaSessionMetadata but adds the duration; all values are put as given, with no
        // empty checks.
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, iconUriString)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, albumArtUri)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .build());
    }
    
    private void setMediaSessionMetadataForPodcast(PlayQueueItem playQueueItem) {
        PlaylistItem playlistItem = playQueueItem.getPlaylistItem();
        setPodcastMediaSessionMetadata(playQueueItem.getId(),playlistItem.getTitle(), playlistItem.getTitle(), playlistItem.getImageUrlString(), playlistItem.getImageUrlString(), 300000L);
    }

    private void setMediaSessionMetadataForStation(Station station) {
        // Uses the logo ImageFinder returns as both the icon and the album art.
        Image image = new ImageFinder(station.getLogos()).findImage(1, 1);
        setMediaSessionMetadata(station.getId(),station.getName(), station.getDescription(), image.getUrlString(), image.getUrlString());
    }

    private void setMediaSessionMetadata(String mediaId, String title, String artist,
                                         String iconUriString, String albumArtUri) {
        // Puts every field as given, unlike createMediaMetadata, so empty strings are stored
        // rather than omitted.
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, iconUriString)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, albumArtUri)
                .build());
    }
    //endregion

    //region Util
    private String getMediaId() {
        // Reads the media id from the metadata last set on the session. With no metadata yet it
        // returns "", which then reaches the play handlers as the media id.
        return mediaSession.getController().getMetadata() != null ?
                mediaSession.getController().getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) : "";
    }

    private String getIconPathByDayNightMode(String dayPath, String nightPath) {
        if(uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
            return "android.resource://" + getApplicationContext().getPackageName() + nightPath;
        } else {
            return "android.resource://" + getApplicationContext().getPackageName() + dayPath;
        }
    }
    //endregion

    //region Private Class
    private class MediaContent {
        /**
         * Holds one combined emission of stations, playlists and queue, stored exactly as
         * received.
         */
        private List<Station> stations;
        private List<Playlist> playlists;
        private PlayQueue playQueue;

        public MediaContent(List<Station> stations,
                            List<Playlist> playlists, PlayQueue playQueue) {
            this.stations = stations;
            this.playlists = playlists;
            this.playQueue = playQueue;
        }

        public PlayQueue getPlayQueue() {
            return playQueue;
        }

        public List<Playlist> getPlaylists() {
            return playlists;
        }

        public List<Station> getStations() {
            return stations;
        }
    }

    private class MetadataSource {
        /**
         * Holds one combined emission of metadata inputs, read by the subscriber in
         * subscribeToMetadataSourceObs.
         */
        private Station station;
        private PlayQueue playQueue;
        private Song song;
        private long fileTotalLength;


        public MetadataSource(Station station, PlayQueue playQueue, Song song, long fileTotalLength) {
            this.station = station;
            this.playQueue = playQueue;
            this.song = song;
            this.fileTotalLength = fileTotalLength;
        }

        public long getFileTotalLength() {
            return fileTotalLength;
        }

        public PlayQueue getPlayQueue() {
            return playQueue;
        }

        public Song getSong() {
            return song;
        }

        public Station getStation() {
            return station;
        }
    }

    private class MediaContentWithPlayerState {
        /**
         * Snapshot of selection, player state, content and file position.
         * subscribeToCurrentPlayerStateObs applies it to the session, and toCarPlaybackInfo reads
         * it for each transport press.
         */
        private SelectedItem selectedItem;
        private PlayerState playerState;
        private MediaContent mediaContent;
        private long fileCurrentPosition;

        public MediaContentWithPlayerState(SelectedItem selectedItem, PlayerState playerState, MediaContent mediaContent, long fileCurrentPosition) {
            this.selectedItem = selectedItem;
            this.playerState = playerState;
            this.mediaContent = mediaContent;
            this.fileCurrentPosition = fileCurrentPosition;
        }

        public long getFileCurrentPosition() {
            return fileCurrentPosition;
        }

        public MediaContent getMediaContent() {
            return mediaContent;
        }

        public PlayerState getPlayerState() {
            return playerState;
        }

        public SelectedItem getSelectedItem() {
            return selectedItem;
        }
    }

    private class LaylioCarMediaSessionCallback extends MediaSessionCompat.Callback {

        /**
         * Session commands become subject emissions rather than direct actions, so playback
         * decisions happen in the subscribers with the latest content at hand.
         */
        @Override
        public void onCustomAction(String action, Bundle extras) {
            super.onCustomAction(action, extras);

            // Fast forward and rewind are pushed with the current media id; any other action name
            // is ignored.
            if(action.equals(LAYLIO_MEDIA_CONTROL_FAST_FORWARD)) {
                musicControlClickSubject.onNext(new Tuple2<>(getMediaId(), CarPlaybackAction.ON_FAST_FORWARD));
            } else if(action.equals(LAYLIO_MEDIA_CONTROL_REWIND)) {
                musicControlClickSubject.onNext(new Tuple2<>(getMediaId(), CarPlaybackAction.ON_REWIND));
            }
        }

        @Override
        public void onPause() {
            // Pause, play and stop all carry the media id currently on the session, not an id
            // chosen by the controller.
            musicControlClickSubject.onNext(new Tuple2<>(getMediaId(), CarPlaybackAction.ON_PAUSE));
        }

        @Override
        public void onPlay() {
            musicControlClickSubject.onNext(new Tuple2<>(getMediaId(), CarPlaybackAction.ON_PLAY));
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // Browse items are played by id through the click subject; the id may be a station id,
            // a playlist item UUID or a queue item id.
            sidemenuItemClickSubject.onNext(mediaId);
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
        }

        @Override
        public void onStop() {
            musicControlClickSubject.onNext(new Tuple2<>(getMediaId(), CarPlaybackAction.ON_STOP));
        }
    }

    private class CarPlaybackInfo {
        /**
         * Everything a transport press needs: the action, the media id at press time, stations,
         * selection and file position.
         */
        private CarPlaybackAction playbackAction;
        private String mediaId;
        private List<Station> stations;
        private SelectedItem selectedItem;
        private long filePosition;

        public CarPlaybackInfo(CarPlaybackAction playbackAction,
                               String mediaId, List<Station> stations, SelectedItem selectedItem, long filePosition) {
            this.playbackAction = playbackAction;
            this.mediaId = mediaId;
            this.stations = stations;
            this.selectedItem = selectedItem;
            this.filePosition = filePosition;
        }

        public long getFilePosition() {
            return filePosition;
        }

        public String getMediaId() {
            return mediaId;
        }

        public CarPlaybackAction getPlaybackAction() {
            return playbackAction;
        }

        public SelectedItem getSelectedItem() {
            return selectedItem;
        }

        public List<Station> getStations() {
            return stations;
        }
    }

    /**
     * Actions emitted by the session callback; subscribeToMusicControlClick branches on ON_PLAY,
     * ON_PAUSE and ON_STOP.
     */
    private enum CarPlaybackAction {
        ON_PLAY,
        ON_STOP,
        ON_PAUSE,
        ON_FAST_FORWARD,
        ON_REWIND
    }
    //endregion
}
