/*
 * Plays audio files and live streams through one ExoPlayer instance and republishes its events as
 * Rx observables. Files, local or reached through a redirect, start with playFile and a
 * once-a-second poller that pushes the position, the buffered position and the companion metadata
 * item for that position. Each item is deduplicated, turned into a StreamUrl= string and sent on
 * the shared metadata subject. Streams go through playStream, which clears the host's cookies,
 * rewrites and tokenises the URI, and then wires either an HLS listener or an ICY metadata output.
 * The HLS listener re-emits playlist tags after the buffered duration. A single player listener
 * maps ExoPlayer state to StreamPlayerStatus for files and streams alike.
 */
package sg.vallavio.audio;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import app.audio.ads.AudioAdSdk;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import sg.vallavio.LoggingSubscriber;
import sg.vallavio.NonNullFilter;
import sg.vallavio.adwizz.AODMetadata;
import sg.vallavio.adwizz.AODMetadataItem;
import sg.vallavio.adwizz.AODProcessor;
import sg.vallavio.audio.bass.Player2;
import sg.vallavio.common.data.StreamFormat;

/**
 * Player2 backed by ExoPlayer. State, position, metadata and stop events go out through Rx
 * subjects. HLS timed metadata goes through a per-stream scheduler and subject that are rebuilt on
 * every playStream call.
 */
public class ExoStreamPlayer implements Player2 {

    /**
     * Identifier and key handed to StreamAuthentication on each playStream call to append a token
     * to the stream URI.
     */
    private static final String STREAM_AUTH_ID = "YOUR_STREAM_AUTH_ID";
    private static final String STREAM_AUTH_KEY = "YOUR_STREAM_AUTH_KEY";

    /**
     * Playlist tags starting with this prefix are skipped in onTimelineChanged; all other tags are
     * treated as title metadata.
     */
    public static final String METADATA_TO_IGNORE = "#EXT-X-";
    /**
     * Sent as the metadata when the current companion item has empty text, so subscribers receive
     * a StreamUrl value with nothing after it.
     */
    public static final String EMPTY_METADATA = "StreamUrl=";


    private final SimpleExoPlayer player;
    /**
     * Starts at IDLE and replays the latest status to each new subscriber.
     */
    private final BehaviorSubject<StreamPlayerStatus> playerStatusSubject;
    private final PublishSubject<Long> currentPositionSubject;
    private final PublishSubject<Long> currentBufferPositionSubject;
    private final PublishSubject<String> onMetadataSubject;
    private final AODProcessor aodProcessor;
    private final PublishSubject<Integer> fileEndSubject;
    private final PublishSubject<Long> fileTotalLengthSubject;
    private final PublishSubject<Integer> networkFileStateSubject;
    /**
     * Starts at NO; every play call sets it to NO and stopStream sets it to YES, and new
     * subscribers get the latest value.
     */
    private final BehaviorSubject<ManualStop> manualStopSubject;
    /**
     * Raw companion items; subscribeAODMetadataObs turns them into strings for onMetadataSubject.
     */
    private final PublishSubject<AODMetadataItem> aodMetadataSubject;
    private final MetadataProcessHelper metadataHelper;

    /**
     * Held so the previous stream's HLS listener can be removed before a new one is added.
     */
    private HlsMetadataPlayerEventListener hlsMetadataPlayerEventListener;
    private MetadataOutput icyMetadataOutput;
    private Subscription filePositionSubscription;
    /**
     * This field and the scheduler and subscription below are replaced on each playStream call and
     * stay null until the first one.
     */
    private PublishSubject<String> hlsMetadataSubject;
    private ScheduledExecutorService hlsMetadataScheduler;
    private Subscription processedHlsMetadataSubscription;

    public ExoStreamPlayer(Context context) {
        this.player = new SimpleExoPlayer.Builder(context).build();
        this.onMetadataSubject = PublishSubject.create();
        this.aodProcessor = new AODProcessor();
        this.networkFileStateSubject = PublishSubject.create();
        this.aodMetadataSubject = PublishSubject.create();
        this.metadataHelper = new MetadataProcessHelper();

        this.playerStatusSubject = BehaviorSubject.create(StreamPlayerStatus.IDLE);
        this.currentPositionSubject = PublishSubject.create();
        this.currentBufferPositionSubject = PublishSubject.create();
        this.fileEndSubject = PublishSubject.create();
        this.fileTotalLengthSubject = PublishSubject.create();
        this.manualStopSubject = BehaviorSubject.create(ManualStop.NO);

        // Every subject is created above before this, because the listener and the AOD
        // subscription push into them.
        addPlayerEventListener();
        subscribeAODMetadataObs();
    }

    @Override
    public Observable<Integer> getNetworkFileStateObs() {
        return networkFileStateSubject;
    }

    @Override
    public Observable<String> getMetadataObservable() {
        return onMetadataSubject.filter(new NonNullFilter());
    }

    @Override
    public Observable<Integer> getFileEndObservable() {
        // 0 when a file starts, 1 when it ends; repeated identical codes reach subscribers only
        // once until the value changes.
        return fileEndSubject.distinctUntilChanged();
    }

    @Override
    public Observable<StreamPlayerStatus> getStreamPlayerStatusObservable() {
        return playerStatusSubject;
    }

    @Override
    public Observable<ManualStop> getManualStopObservable() {
        return manualStopSubject;
    }

    @Override
    public Observable<Long> getFileTotalLengthObservable() {
        return fileTotalLengthSubject;
    }

    @Override
    public Observable<Long> getCurrentPosObs() {
        return currentPositionSubject;
    }

    @Override
    public Observable<Long> getCurrentBufferPosObs() {
        return currentBufferPositionSubject;
    }

    @Override
    public void playLocalFile(Uri localFile, AODMetadata aodMetadata) {

        // The stop flag is reset first, so subscribers see NO before any playback events from the
        // new file.
        this.manualStopSubject.onNext(ManualStop.NO);
        // An item with empty text clears the previous file's metadata; downstream it becomes
        // EMPTY_METADATA.
        this.aodMetadataSubject.onNext(new AODMetadataItem(0, ""));
        playFile(localFile);
        followFilePosition(aodMetadata);
    }

    @Override
    public void playNetworkFile(Uri aodUri) {

        this.manualStopSubject.onNext(ManualStop.NO);
        // The redirect target, not aodUri, is what gets played and what companion metadata is
        // fetched for.
        final Uri networkUri = aodProcessor.getAODRedirect(aodUri);
        final AODMetadata meta = aodProcessor.fetchCompanionMetadata(networkUri);
        this.aodMetadataSubject.onNext(new AODMetadataItem(0, ""));
        this.networkFileStateSubject.onNext(0);
        playFile(networkUri);
        followFilePosition(meta);
    }

    /**
     * Every second, on the main thread, sends the file's position and buffered position and its
     * companion metadata at that position, until another item plays or playback stops.
     */
    private void followFilePosition(AODMetadata aodMetadata) {
        // Cancels any earlier poller so that only one interval runs at a time.
        stopFollowingFilePosition();
        filePositionSubscription = Observable.interval(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber<Long>() {

            @Override
            public void onNext(Long aLong) {
                ExoStreamPlayer.this.currentPositionSubject.onNext(ExoStreamPlayer.this.player.getCurrentPosition());
                ExoStreamPlayer.this.currentBufferPositionSubject.onNext(ExoStreamPlayer.this.player.getBufferedPosition());
                AODMetadataItem item = aodMetadata.getMetadataForPosition(ExoStreamPlayer.this.player.getCurrentPosition());
                // Pushed on every tick; repeats of the same item are dropped by
                // distinctUntilChanged in subscribeAODMetadataObs.
                ExoStreamPlayer.this.aodMetadataSubject.onNext(item);
            }
        });
    }

    private void stopFollowingFilePosition() {
        // Null until the first file plays.
        if (filePositionSubscription != null) {
            filePositionSubscription.unsubscribe();
        }
    }

    @Override
    public void seekToPosition(int seconds) {
        // Converts seconds to milliseconds, e.g. 90 gives 90000.
        this.player.seekTo(seconds * 1000L);
    }

    @Override
    public void pauseFile() {
        // Pausing clears play-when-ready, which the player listener reports as PAUSED.
        this.player.pause();
    }

    @Override
    public void resumeFile() {
        // Sets play-when-ready again; the listener reports PLAYING once audio actually runs.
        this.player.setPlayWhenReady(true);
    }

    @Override
    public void playStream(Uri streamUri, StreamFormat format) {

        // A stream that replaces the one playing ends the listening session of that one first;
        // the new session starts without an earlier one's cookies at the stream's host.
        if (player.getMediaItemCount() > 0)
            AudioAdSdk.reportStop();
        // Only a CookieManager exposes a cookie store, so with any other default handler, or none,
        // cookie clearing is skipped.
        if (CookieHandler.getDefault() instanceof CookieManager) {
            CookieStore cookies = ((CookieManager) CookieHandler.getDefault()).getCookieStore();
            // Cookies are matched against the original stream URI, before the rewriting below.
            URI stream = URI.create(streamUri.toString());
            for (HttpCookie cookie : cookies.get(stream))
                cookies.remove(stream, cookie);
        }
        this.manualStopSubject.onNext(ManualStop.NO);
        // The decorated URI, without the token, is also what reportPlay receives at the end.
        Uri decoratedUri = decorateStreamUriWithObleno(streamUri);
        StreamAuthentication streamAuthentication = new StreamAuthentication(STREAM_AUTH_ID, STREAM_AUTH_KEY);
        // The token is appended after decoration, so it goes onto the rewritten URI.
        Uri authUri = streamAuthentication.appendTokenForStreamUri(decoratedUri);
        // Stops a file-position poller left from an earlier file.
        stopFollowingFilePosition();

        // Teardown before setup shuts down the previous scheduler along with its pending delayed
        // titles, so none of the prior stream's titles are emitted during the new one.
        tearDownResourcesForHlsMetadata();
        setupResourcesForHlsMetadata();

        if (format == StreamFormat.HLS) {
            // hls based stream

            // media source factory
            DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory();
            HlsMediaSource source = new HlsMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(authUri));

            // need to process moreMetadata meta information when available
            player.setMediaSource(source);
            // Removes the previous stream's HLS listener so that each timeline change is handled
            // by a single listener.
            if (hlsMetadataPlayerEventListener != null)
                player.removeListener(hlsMetadataPlayerEventListener);
            hlsMetadataPlayerEventListener = new HlsMetadataPlayerEventListener();
            player.addListener(hlsMetadataPlayerEventListener);

        } else {
            // ShoutCast based stream

            // just add the stream url to the player
            MediaItem mediaItem = MediaItem.fromUri(authUri);
            // The ICY output added next is registered only once and stays registered for later
            // streams.
            player.setMediaItem(mediaItem);


            // add more metadata listener
            addPlayerIcyMetadataListener();

        }

        // finally play the stream
        player.setPlayWhenReady(true);
        // Play-when-ready is set before prepare, so playback begins as soon as the player becomes
        // ready.
        player.prepare();

        AudioAdSdk.reportPlay(decoratedUri.toString());

    }

    @Override
    public void stopStream() {

        // YES is emitted first so subscribers can tell this stop apart from playback ending by
        // itself.
        this.manualStopSubject.onNext(ManualStop.YES);
        stopFollowingFilePosition();
        // Clearing the items first leaves zero items, which onPlaybackStateChanged uses to skip
        // ENDED and the file-end signal. Clearing play-when-ready makes a resulting false
        // isPlaying read as PAUSED, not INTERRUPTED.
        clearPlayerMediaItems();
        tearDownResourcesForHlsMetadata();
        player.stop(true);

        // notify we stopped playing
        AudioAdSdk.reportStop();

    }

    /**
     * Only ICY entries are forwarded. Their bytes are decoded with the platform default
     * charset, one emission per entry.
     */
    private void processIcyMetadata(Metadata metadata) {

        // Entries of other types in the same Metadata object are skipped.
        int length = metadata.length();
        for (int i = 0; i < length; i++) {
            Metadata.Entry entry = metadata.get(i);
            if (entry instanceof IcyInfo) {
                IcyInfo icyInfo = (IcyInfo) entry;
                String meta = new String(icyInfo.rawMetadata, Charset.defaultCharset());
                onMetadataSubject.onNext(meta);
            }
        }

    }

    private void addPlayerEventListener() {

        // listen to exo player's events
        player.addListener(new Player.EventListener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

                // A false isPlaying is split by the play-when-ready flag. If the flag is off, the
                // user paused. If it is still on and the media has not ended, playback stalled,
                // which counts as an interruption.
                if (isPlaying) {

                    playerStatusSubject.onNext(StreamPlayerStatus.PLAYING);

                } else {

                    // Example: after pauseFile the flag is false, so PAUSED; during a rebuffer the
                    // flag stays true and the state is BUFFERING, so INTERRUPTED.
                    if (!player.getPlayWhenReady()) { // playWhenReady flag not set
                        playerStatusSubject.onNext(StreamPlayerStatus.PAUSED);
                    } else if (player.getPlaybackState() != Player.STATE_ENDED) {
                        playerStatusSubject.onNext(StreamPlayerStatus.INTERRUPTED);
                    }

                }

            }

            @Override
            public void onPlaybackStateChanged(int state) {

                switch (state) {
                    case Player.STATE_IDLE:
                        playerStatusSubject.onNext(StreamPlayerStatus.IDLE);
                        break;
                    case Player.STATE_BUFFERING:
                        playerStatusSubject.onNext(StreamPlayerStatus.BUFFERING);
                        break;
                    case Player.STATE_READY:
                        playerStatusSubject.onNext(StreamPlayerStatus.READY);
                        // Emitted on every move to READY, including after each rebuffer, so
                        // subscribers can receive the same length more than once.
                        fileTotalLengthSubject.onNext(ExoStreamPlayer.this.player.getDuration());
                        break;
                    case Player.STATE_ENDED: // with no items left they were cleared by a stop, not played out
                        if (player.getMediaItemCount() == 0)
                            break;
                        playerStatusSubject.onNext(StreamPlayerStatus.ENDED);
                        fileEndSubject.onNext(1);
                        break;
                }


            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

                // Only the status changes here; the player is neither retried nor torn down.
                playerStatusSubject.onNext(StreamPlayerStatus.ERROR);

            }

        });

    }

    /**
     * Registered on the first non-HLS playStream call, and kept for the later ones.
     */
    private void addPlayerIcyMetadataListener() {

        if (icyMetadataOutput == null) {
            // The stored method reference lets the null check keep a single output registered.
            icyMetadataOutput = this::processIcyMetadata;
            player.addMetadataOutput(icyMetadataOutput);
        }

    }

    private void clearPlayerMediaItems() {
        player.clearMediaItems();
        player.setPlayWhenReady(false);
    }

    private Uri decorateStreamUriWithObleno(Uri streamUri) {

        try {
            // If the SDK returns a value for the URI string, that value is parsed and replaces the
            // URI. Any throwable from the SDK or from parsing leaves the input unchanged.
            if (AudioAdSdk.getProperty(streamUri.toString()) != null) {
                streamUri = Uri.parse(AudioAdSdk.getProperty(streamUri.toString()));
            }
        } catch (Throwable t) {
            // ignore
        }

        return streamUri;

    }


    private void playFile(Uri localFileUri) {
        MediaItem mediaItem = MediaItem.fromUri(localFileUri);
        player.seekTo(0);
        player.setMediaItem(mediaItem);
        player.setPlayWhenReady(true);
        player.prepare();
        // Zero marks the start of a file, so after a previous end code of 1 the
        // distinctUntilChanged stream lets the next 1 through.
        fileEndSubject.onNext(0);
    }

    private void setupResourcesForHlsMetadata() {

        // One thread serves delayed metadata emissions, so titles due at the same time go out in
        // playlist order and the newest is the last. The pool is replaced on every playStream
        // call and stopped with shutdownNow in teardown.
        this.hlsMetadataScheduler = Executors.newScheduledThreadPool(1);
        this.hlsMetadataSubject = PublishSubject.create();

        // Forwards each delayed title onto onMetadataSubject from the scheduler thread, so those
        // emissions arrive off the main thread.
        this.processedHlsMetadataSubscription = hlsMetadataSubject.subscribe(new LoggingSubscriber<String>() {

            @Override
            public void onNext(String s) {
                ExoStreamPlayer.this.onMetadataSubject.onNext(s);
            }
        });

    }

    private void processHlsExtinfMetadata(String extinfMetadataString, long timelineDuration) {

        String processedMetadata = this.metadataHelper.processExtinfMetadata(extinfMetadataString);

        // Each tag is delayed by the duration buffered ahead when the timeline changed; for
        // example, 8000 ms buffered gives an 8-second delay.
        hlsMetadataScheduler.schedule(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                hlsMetadataSubject.onNext(processedMetadata);
                return null;
            }
        }, timelineDuration, TimeUnit.MILLISECONDS);

    }

    private class HlsMetadataPlayerEventListener implements Player.EventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

            // Read once per timeline change, so every tag from this playlist gets the same delay.
            long timelineDuration = player.getTotalBufferedDuration();
            Object manifest = player.getCurrentManifest();
            if (manifest != null) {
                HlsManifest hlsManifest = (HlsManifest) manifest;
                List<String> moreMetadataList = hlsManifest.mediaPlaylist.tags;
                for (String s : moreMetadataList) {
                    // A tag such as one starting with #EXTINF passes, since it lacks the #EXT-X-
                    // prefix.
                    if (!s.startsWith(METADATA_TO_IGNORE)) {
                        processHlsExtinfMetadata(s, timelineDuration);
                    }
                }
            }

        }

    }

    private void subscribeAODMetadataObs() {

        // distinctUntilChanged drops the per-second repeats of the same item, and observeOn moves
        // the conversion onto the main thread.
        aodMetadataSubject.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(new
                LoggingSubscriber<AODMetadataItem>() {

                    @Override
                    public void onNext(AODMetadataItem metadata) {
                        // should post empty metadata if there is no url
                        String cleanedMetadata = EMPTY_METADATA;

                        // Empty text falls through to the plain EMPTY_METADATA value.
                        if (!metadata.getMetadata().isEmpty()) {

                            String url = metadata.getMetadata();
                            // Example: "a%20b c" decodes to "a b c", spaces then become
                            // semicolons, and the result is "StreamUrl=a;b;c".
                            String decodedUrl = Uri.decode(url);
                            decodedUrl = decodedUrl.replaceAll(" ", ";");
                            cleanedMetadata = "StreamUrl=" + decodedUrl;

                        }
                        ExoStreamPlayer.this.onMetadataSubject.onNext(cleanedMetadata);
                    }

                });

    }

    private void tearDownResourcesForHlsMetadata() {

        // The null checks cover the first playStream call, before any setup has run. shutdownNow
        // drops titles still waiting, and unsubscribing stops forwarding of any already running.
        if (this.hlsMetadataScheduler != null) {
            this.hlsMetadataScheduler.shutdownNow();
        }

        if (this.processedHlsMetadataSubscription != null) {
            this.processedHlsMetadataSubscription.unsubscribe();
        }

    }

}
