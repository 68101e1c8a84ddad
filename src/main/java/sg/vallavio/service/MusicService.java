package sg.vallavio.service;

import android.app.Notification;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Map;

import ads.sdk.metrics.AdvertisingIdFetcher;
import obleno.sdk.model.AdMetadata;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import sg.vallavio.LoggingSubscriber;
import sg.vallavio.NonNullFilter;
import sg.vallavio.ObservableOps;
import sg.vallavio.audio.ExoStreamPlayer;
import sg.vallavio.audio.MetadataProcessHelper;
import sg.vallavio.audio.PlayQueueItem;
import sg.vallavio.audio.PlayQueueWithId;
import sg.vallavio.audio.PlayerState;
import sg.vallavio.audio.QueueHelper;
import sg.vallavio.audio.bass.Player2;
import sg.vallavio.audio.bass.Player2.ManualStop;
import sg.vallavio.audio.bass.Player2.StreamPlayerStatus;
import sg.vallavio.common.data.Song;
import sg.vallavio.config.listeners.PlayQueueObservable;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.obleno.OblenoCompanionDisplayActivity;
import sg.vallavio.utils.Result;

/**
 * The music service: owns the app's one player and plays a station's live stream, or the play
 * queue's items one after the other, while screens come and go (RadioactiveServiceClient binds
 * to it). It tells what plays through the song, player state and file streams and in its
 * notification, and opens the companion display of an audio ad break in the stream's metadata
 * (an adwizz event) once per break, unless one is still open.
 */
public class MusicService extends Service {

    /**
     * Package-private so RadioactiveServiceClient can cancel this same notification.
     */
    static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "music_service";

    private final BehaviorSubject<Song> songSubject = BehaviorSubject.create();
    /**
     * UNKNOWN until the player first reports a state toPlayerState maps.
     */
    private final BehaviorSubject<PlayerState> playerStateSubject = BehaviorSubject.create(PlayerState.UNKNOWN);
    private final MetadataProcessHelper metadataHelper = new MetadataProcessHelper();

    private Player2 player;
    /** What the notification names while something plays; null once stopped. */
    private String playingTitle;
    private ContentResolver playQueueResolver;
    /** The content authority of the play queue while the queue plays; null while a station does. */
    private String playQueueAuthority;
    /**
     * True from opening a companion display until dismissAdwizzEvent. While true, no other ad
     * break opens one.
     */
    private boolean adwizzEventOpen;
    /** The metadata of the ad break on air, which the stream repeats while it lasts. */
    private String adwizzEventMetadata;

    /**
     * Binder for clients in the same process; it hands out the service object itself.
     */
    public class MusicBinder extends android.os.Binder {
        MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new ExoStreamPlayer(this);
        // Metadata is handled on the main thread, where the ad fields, the song subject and the
        // notification are updated.
        player.getMetadataObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber<String>() {
                    @Override
                    public void onNext(String metadata) {
                        onMetadata(metadata);
                    }
                });
        // toPlayerState gives null for statuses that say nothing new. Those are dropped, and
        // repeats of the same state are dropped too.
        Observable.combineLatest(player.getStreamPlayerStatusObservable(), player.getManualStopObservable(),
                        MusicService::toPlayerState)
                .filter(new NonNullFilter<>())
                .distinctUntilChanged()
                .subscribe(playerStateSubject::onNext);
        // Each file end tries to advance the queue. playNextInQueue ignores ends while a station
        // plays.
        getFileEndObs().subscribe(new LoggingSubscriber<Integer>() {
            @Override
            public void onNext(Integer end) {
                playNextInQueue();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MusicBinder();
    }

    Observable<Song> getSongObservable() {
        return songSubject;
    }

    Observable<PlayerState> getPlayerStateObservable() {
        return playerStateSubject;
    }

    Observable<Long> getFileCurrentPositionObs() {
        return player.getCurrentPosObs();
    }

    Observable<Long> getFileTotalLengthObs() {
        return player.getFileTotalLengthObservable();
    }

    /**
     * Emits 1 each time a file ends.
     */
    Observable<Integer> getFileEndObs() {
        // Only the value 1 counts as an end; other values are dropped.
        return player.getFileEndObservable().filter(end -> end == 1);
    }

    /**
     * Plays the given stream, or the station's own one when it is null.
     */
    void play(Station station, Uri streamUri) {
        // Clearing the authority first stops file ends from advancing a queue. It also makes a
        // queue read already under way skip its next item.
        playQueueAuthority = null;
        // The stream format always comes from the station, even when another stream URI is given.
        player.playStream(streamUri != null ? streamUri : Uri.parse(station.getStreamUrl()), station.getStreamFormat());
        showNotification(station.getName(), station.getDescription());
    }

    void stop() {
        player.stopStream();
        // With no title, song changes no longer re-post the notification.
        playingTitle = null;
        // false keeps the notification on screen. The client's closeMusicServiceNotification
        // removes it.
        stopForeground(false);
        // Ends the started state only; the service lives on while a client is bound.
        stopSelf();
    }

    void pause() {
        player.pauseFile();
    }

    void resume() {
        player.resumeFile();
    }

    void seekToPosition(int seconds) {
        player.seekToPosition(seconds);
    }

    /**
     * Plays the play queue's current item, as the content provider has it now.
     */
    void startPlayQueue(ContentResolver resolver, String authority) {
        // Kept so that playNextInQueue reads the same queue when the item ends.
        playQueueResolver = resolver;
        playQueueAuthority = authority;
        readPlayQueue().subscribe(new LoggingSubscriber<PlayQueueWithId>() {
            @Override
            public void onNext(PlayQueueWithId playQueueWithId) {
                Result<PlayQueueItem> current = playQueueWithId.getPlayQueue().getCurrentPlayingPlayQueueItem();
                // No current item: nothing new plays and the previous playback goes on.
                if (current.isSuccessful()) {
                    playItem(current.get());
                }
            }
        });
    }

    void dismissAdwizzEvent() {
        // Only the open flag is cleared. The break's metadata stays, so the same break still on
        // air does not reopen the display.
        adwizzEventOpen = false;
    }

    /**
     * When a queue item ends, the next one in the queue plays and becomes the current one.
     */
    private void playNextInQueue() {
        if (playQueueAuthority == null) {
            return;
        }
        // Captured so that, after the asynchronous read, a station or another queue started
        // meanwhile wins over this next item.
        String authority = playQueueAuthority;
        readPlayQueue().subscribe(new LoggingSubscriber<PlayQueueWithId>() {
            @Override
            public void onNext(PlayQueueWithId playQueueWithId) {
                Result<PlayQueueItem> next = playQueueWithId.getPlayQueue().getNextPlayQueueItem();
                if (next.isSuccessful() && authority.equals(playQueueAuthority)) {
                    // Marks the next item as current in the provider before it plays.
                    new QueueHelper(MusicService.this, authority, Observable.just(playQueueWithId))
                            .playItemInQueue(playQueueWithId.getPlayQueue(), next.get().getId());
                    playItem(next.get());
                }
            }
        });
    }

    private Observable<PlayQueueWithId> readPlayQueue() {
        // The authority and resolver are taken now, so later changes to the fields do not affect
        // this read.
        PlayQueueObservable playQueues = new PlayQueueObservable(playQueueAuthority);
        ContentResolver resolver = playQueueResolver;
        // Reads off the main thread and delivers on it. first() takes one emission and completes.
        return ObservableOps.toPlayQueueWithId(Observable.fromCallable(() -> playQueues.getDefaultValue(resolver)),
                        Observable.fromCallable(() -> AdvertisingIdFetcher.getAdvertisingId(getApplicationContext())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .first();
    }

    private void playItem(PlayQueueItem item) {
        player.playNetworkFile(Uri.parse(item.getPlaylistItem().getUrl()));
        showNotification(item.getPlaylistItem().getTitle(), item.getPlaylistTitle());
    }

    private void onMetadata(String metadata) {
        Map<String, String> fields = metadataHelper.parseIcyMetadata(metadata);
        // Null unless this metadata carries an ad break. That lets a later break with the same
        // text open again.
        String adBreak = null;
        for (String value : fields.values()) {
            if (value.contains(MetadataProcessHelper.AD_DATA)) {
                adBreak = value;
                // Called before the field below is updated, so openAdwizzEvent compares against
                // the previous metadata.
                openAdwizzEvent(value);
            }
        }
        adwizzEventMetadata = adBreak;
        Song song = metadataHelper.toSong(fields);
        // Only a changed song is emitted. A null song keeps the last one.
        if (song != null && !song.equals(songSubject.getValue())) {
            songSubject.onNext(song);
            // Updated only while something plays, so a stopped service does not put the
            // notification back.
            if (playingTitle != null) {
                NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification(
                        song.getArtist().isEmpty() ? song.getTrack() : song.getArtist() + " - " + song.getTrack()));
            }
        }
    }

    /**
     * Shows the companion of an ad break new on air for its duration, handing its metadata on to
     * the display. The ad's own parse leaves the SDK's pending part of a split item as it was.
     */
    private void openAdwizzEvent(String metadata) {
        // Skips while a display is open, or while the stream repeats the same break.
        if (adwizzEventOpen || metadata.equals(adwizzEventMetadata)) {
            return;
        }
        adwizzEventOpen = true;
        // The SDK's static pending chunk is saved and emptied for this parse, then restored. That
        // keeps this parse and the SDK's own split-item parsing from affecting each other.
        String sdkPendingChunk = AdMetadata.pendingChunk;
        AdMetadata.pendingChunk = "";
        // Parses the text after the marker; onMetadata only calls this when the marker is present.
        AdMetadata ad = AdMetadata.parseKeyValues(metadata.substring(metadata.indexOf(MetadataProcessHelper.AD_DATA)
                + MetadataProcessHelper.AD_DATA.length()));
        AdMetadata.pendingChunk = sdkPendingChunk;
        // A service has no task of its own, so the activity needs FLAG_ACTIVITY_NEW_TASK. The
        // duration is -1 when the parse gives no ad.
        startActivity(new Intent(this, OblenoCompanionDisplayActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("obleno_companion_html", "")
                .putExtra("obleno_companion_duration", ad != null ? (int) ad.durationMillis : -1)
                .putExtra("adwData=", metadata));
    }

    private void showNotification(String title, String text) {
        // Makes this a started service, so it outlives unbinding while playing.
        startService(new Intent(this, MusicService.class));
        // Set before notification(), which reads it as the title.
        playingTitle = title;
        startForeground(NOTIFICATION_ID, notification(text));
    }

    private Notification notification(String text) {
        // Runs before every notification so the channel exists. An existing channel with this id
        // is updated, not duplicated.
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName(getApplicationInfo().loadLabel(getPackageManager())).build());
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(playingTitle)
                .setContentText(text)
                .build();
    }

    /**
     * A pause after a stop is a stop; an idle player tells nothing new unless stopped, and READY
     * waits for PLAYING or a pause.
     */
    private static PlayerState toPlayerState(StreamPlayerStatus status, ManualStop manualStop) {
        switch (status) {
            case PLAYING:
                return PlayerState.PLAYING;
            case PAUSED:
            case IDLE:
                return manualStop == ManualStop.YES ? PlayerState.STOPPED
                        : status == StreamPlayerStatus.PAUSED ? PlayerState.PAUSED : null;
            case BUFFERING:
            case INTERRUPTED:
                return PlayerState.RECONNECTING;
            case ENDED:
                return PlayerState.ENDED;
            case ERROR:
                return PlayerState.ERROR;
            // Any other status is dropped.
            default:
                return null;
        }
    }
}
