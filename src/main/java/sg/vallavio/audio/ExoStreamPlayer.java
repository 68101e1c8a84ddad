package sg.vallavio.audio;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.l;
import com.google.android.exoplayer2.upstream.v;

import app.audio.ads.d_2;
import f.b.a.b.e2.a;
import f.b.a.b.e2.l.c;
import f.b.a.b.g1;
import f.b.a.b.m0;
import f.b.a.b.r1;
import f.b.a.b.t1;
import f.b.a.b.v0;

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
 * Player2 backed by the r1 player. State, position, metadata and stop events go out through Rx
 * subjects. HLS timed metadata goes through a per-stream scheduler and subject that are rebuilt on
 * every playStream call.
 */
public class ExoStreamPlayer implements Player2 {

    private static final String STREAM_AUTH_ID = "YOUR_STREAM_AUTH_ID";
    private static final String STREAM_SUTH_KEY = "YOUR_STREAM_AUTH_KEY";

    public static final String METADATA_TO_IGNORE = "#EXT-X-";
    public static final String EMPTY_METADATA = "StreamUrl=";


    private final r1 player;
    private final BehaviorSubject<StreamPlayerStatus> playerStatusSubject;
    private final PublishSubject<Long> currentPositionSubject;
    private final PublishSubject<Long> currentBufferPositionSubject;
    private final PublishSubject<String> onMetadataSubject;
    private final AODProcessor aodProcessor;
    private final PublishSubject<Integer> fileEndSubject;
    private final PublishSubject<Long> fileTotalLengthSubject;
    private final PublishSubject<Integer> networkFileStateSubject;
    private final BehaviorSubject<ManualStop> manualStopSubject;
    private final PublishSubject<AODMetadataItem> aodMetadataSubject;
    private final MetadataProcessHelper metadataHelper;

    private HlsMetadataPlayerEventListener hlsMetadataPlayerEventListener;
    private PublishSubject<String> hlsMetadataSubject;
    private ScheduledExecutorService hlsMetadataScheduler;
    private Subscription processedHlsMetadataSubscription;

    public ExoStreamPlayer(Context context) {
        this.player = new r1.b(context).u();
        this.onMetadataSubject = PublishSubject.create();
        this.aodProcessor = new AODProcessor();
        this.networkFileStateSubject = PublishSubject.create();
        this.aodMetadataSubject = PublishSubject.create();
        this.metadataHelper = new MetadataProcessHelper();

        // BehaviorSubject replays the latest status to new subscribers, starting at IDLE before
        // any player event.
        this.playerStatusSubject = BehaviorSubject.create(StreamPlayerStatus.IDLE);
        this.currentPositionSubject = PublishSubject.create();
        this.currentBufferPositionSubject = PublishSubject.create();
        this.fileEndSubject = PublishSubject.create();
        this.fileTotalLengthSubject = PublishSubject.create();
        // Starts at NO so subscribers see a defined stop state before any play or stop call.
        this.manualStopSubject = BehaviorSubject.create(ManualStop.NO);

        addPlayerEventListener();
        subscribeAODMetadataObs();
    }

    @Override
    public Observable<Integer> getNetworkFileStateObs() {
        return PublishSubject.create();
    }

    @Override
    public Observable<String> getMetadataObservable() {
        return onMetadataSubject.filter(new NonNullFilter());
    }

    @Override
    public Observable<Integer> getFileEndObservable() {
        // Repeated identical end codes reach subscribers only once until the value changes.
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

        this.manualStopSubject.onNext(ManualStop.NO);
        // Pushing an empty item first makes the AOD subscriber post "StreamUrl=" and clear
        // metadata left from the previous item.
        this.aodMetadataSubject.onNext(new AODMetadataItem(0, ""));
        playFile(localFile);

        Observable.interval(1000, TimeUnit.MILLISECONDS).subscribe(new LoggingSubscriber<Long>() {

            @Override
            public void onNext(Long aLong) {
                ExoStreamPlayer.this.currentPositionSubject.onNext(ExoStreamPlayer.this.player.a());
                ExoStreamPlayer.this.currentBufferPositionSubject.onNext(ExoStreamPlayer.this.player.S0());
                AODMetadataItem item = aodMetadata.getMetadataForPosition(10000);
                ExoStreamPlayer.this.aodMetadataSubject.onNext(item);
            }
        });
    }

    @Override
    public void playNetworkFile(Uri aodUri) {

        this.manualStopSubject.onNext(ManualStop.NO);
        final Uri networkUri = aodProcessor.getAODRedirect(aodUri);
        final AODMetadata meta = aodProcessor.fetchCompanionMetadata(networkUri);
        // Same reset as for local files, sent before playback begins.
        this.aodMetadataSubject.onNext(new AODMetadataItem(0, ""));
        this.networkFileStateSubject.onNext(0);
        playFile(networkUri);

        Observable.interval(1000, TimeUnit.MILLISECONDS).subscribe(new LoggingSubscriber<Long>() {

            @Override
            public void onNext(Long aLong) {
                ExoStreamPlayer.this.currentPositionSubject.onNext(ExoStreamPlayer.this.player.a());
                ExoStreamPlayer.this.currentBufferPositionSubject.onNext(ExoStreamPlayer.this.player.S0());

                AODMetadataItem item = meta.getMetadataForPosition(10000);
                ExoStreamPlayer.this.aodMetadataSubject.onNext(item);
            }
        });
    }

    @Override
    public void seekToPosition(int seconds) {
        // Converts seconds to milliseconds, e.g. 90 gives 90000. The int product is exact only
        // below 2147484 seconds.
        this.player.d0(seconds * 1000);
    }

    @Override
    public void pauseFile() {
        this.player.c0();
    }

    @Override
    public void resumeFile() {
        this.player.D(true);
    }

    @Override
    public void playStream(Uri streamUri, StreamFormat format) {

        this.manualStopSubject.onNext(ManualStop.NO);
        Uri decoratedUri = decorateStreamUriWithObleno(streamUri);
        StreamAuthentication streamAuthentication = new StreamAuthentication(STREAM_AUTH_ID, STREAM_SUTH_KEY);
        Uri authUri = streamAuthentication.appendTokenForStreamUri(decoratedUri);

        // Tear down before setting up so the old scheduler's pending delayed titles are cancelled
        // and its subscription dropped. Otherwise titles queued for the previous stream would
        // still reach onMetadataSubject after switching.
        tearDownResourcesForHlsMetadata();
        setupResourcesForHlsMetadata();

        if (format == StreamFormat.HLS) {
            // hls based stream

            // media source factory
            v factory = new v();
            HlsMediaSource source = new HlsMediaSource.Factory(factory).b(v0.b(authUri));

            // need to process moreMetadata meta information when available
            player.e1(source);
            // Detach the previous HLS listener before attaching a new one. Each playStream call
            // would otherwise stack another listener, and every timeline change would schedule the
            // same metadata once per listener.
            if (hlsMetadataPlayerEventListener != null)
                player.x(hlsMetadataPlayerEventListener);
            hlsMetadataPlayerEventListener = new HlsMetadataPlayerEventListener();
            player.s(hlsMetadataPlayerEventListener);

        } else {
            // ShoutCast based stream

            // just add the stream url to the player
            v0 mediaItem = v0.b(authUri);
            player.e0(mediaItem);


            // add more metadata listener
            addPlayerIcyMetadataListener();

        }

        // finally play the stream
        player.D(true);
        player.X0();

        d_2.X(decoratedUri.toString());

    }

    @Override
    public void stopStream() {

        // YES is published before the player is cleared, so observers of the resulting idle or
        // paused states can tell this was a user stop.
        this.manualStopSubject.onNext(ManualStop.YES);
        clearPlayerMediaItems();
        tearDownResourcesForHlsMetadata();
        player.j1(true);

        // notify we stopped playing
        d_2.Y();

    }

    /**
     * Only entries of type c are forwarded. Their bytes are decoded with the platform default
     * charset, one emission per entry.
     */
    private void processIcyMetadata(a metadata) {

        int length = metadata.d();
        for (int i = 0; i < length; i++) {
            a.b entry = metadata.c(i);
            if (entry instanceof c) {
                c icyInfo = (c) entry;
                String meta = new String(icyInfo.a, Charset.defaultCharset());
                onMetadataSubject.onNext(meta);
            }
        }

    }

    private void addPlayerEventListener() {

        // listen to exo player's events
        player.s(new g1.b() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

                // A false isPlaying is split by the play-when-ready flag. If the flag is off, the
                // user paused. If it is still on, playback stalled, which counts as an
                // interruption.
                if (isPlaying) {

                    playerStatusSubject.onNext(StreamPlayerStatus.PLAYING);

                } else {

                    if (!player.j()) { // playWhenReady flag not set
                        playerStatusSubject.onNext(StreamPlayerStatus.PAUSED);
                    } else {
                        playerStatusSubject.onNext(StreamPlayerStatus.INTERRUPTED);
                    }

                }

            }

            @Override
            public void onPlaybackStateChanged(int state) {

                // Codes 1 to 4 map to idle, buffering, ready and ended. Any other value emits
                // nothing.
                switch (state) {
                    case 1: // idle
                        playerStatusSubject.onNext(StreamPlayerStatus.IDLE);
                        break;
                    case 2: // buffering
                        playerStatusSubject.onNext(StreamPlayerStatus.BUFFERING);
                        break;
                    case 3: // ready
                        playerStatusSubject.onNext(StreamPlayerStatus.READY);
                        // Duration is re-sent on every transition into ready, including after each
                        // rebuffer.
                        fileTotalLengthSubject.onNext(ExoStreamPlayer.this.player.getDuration());
                        break;
                    case 4: // ended

                        playerStatusSubject.onNext(StreamPlayerStatus.ENDED);
                        break;
                }


            }

            @Override
            public void onPlayerError(m0 error) {

                playerStatusSubject.onNext(StreamPlayerStatus.ERROR);

            }

        });

    }

    /**
     * Registered on every non-HLS playStream call.
     */
    private void addPlayerIcyMetadataListener() {

        player.M0(metadata -> {
            processIcyMetadata(metadata);
        });

    }

    private void clearPlayerMediaItems() {
        player.N0();
        player.D(false);
    }

    private Uri decorateStreamUriWithObleno(Uri streamUri) {

        // Any failure while looking up the decorated uri falls back to the uri as given.
        try {
            if (d_2.J(streamUri.toString()) != null) {
                streamUri = Uri.parse(d_2.J(streamUri.toString()));
            }
        } catch (Throwable t) {
            // ignore
        }

        return streamUri;

    }


    private void playFile(Uri localFileUri) {
        v0 mediaItem = v0.b(localFileUri);
        // Position is reset to 0 before the item is set, so a new file does not resume at an old
        // offset.
        player.d0(0);
        player.e0(mediaItem);
        player.D(true);
        player.X0();
    }

    private void setupResourcesForHlsMetadata() {

        // Two threads serve delayed metadata emissions. The pool is replaced on every playStream
        // call and stopped with shutdownNow in teardown.
        this.hlsMetadataScheduler = Executors.newScheduledThreadPool(2);
        this.hlsMetadataSubject = PublishSubject.create();

        // Forwards processed HLS titles into the shared metadata stream. It is unsubscribed on
        // teardown so a replaced subject stops feeding it.
        this.processedHlsMetadataSubscription = hlsMetadataSubject.subscribe(new LoggingSubscriber<String>() {

            @Override
            public void onNext(String s) {
                ExoStreamPlayer.this.onMetadataSubject.onNext(s);
            }
        });

    }

    /**
     * The processed text is emitted after timelineDuration milliseconds on the scheduler thread.
     * For example, a value of 6000 publishes the title about 6 s after the timeline change. If the
     * scheduler was shut down by stopStream, schedule rejects the task.
     */
    private void processHlsExtinfMetadata(String extinfMetadataString, long timelineDuration) {

        String processedMetadata = this.metadataHelper.processExtinfMetadata(extinfMetadataString);

        hlsMetadataScheduler.schedule(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                hlsMetadataSubject.onNext(processedMetadata);
                return null;
            }
        }, timelineDuration, TimeUnit.MILLISECONDS);

    }

    private class HlsMetadataPlayerEventListener implements g1.b {

        @Override
        public void onTimelineChanged(t1 timeline, int reason) {

            long timelineDuration = player.g();
            Object m = player.a0();
            // Only present when the player exposes an HLS manifest object. Otherwise nothing is
            // scheduled for this change.
            if (m != null) {
                l ext = (l) m;
                // The list is read once per timeline change, so entries seen again on a later
                // change are scheduled again.
                List<String> moreMetadataList = ext.a.b_3;
                for (String s : moreMetadataList) {
                    // Lines starting with "#EXT-X-" are playlist tags and are skipped. Only the
                    // remaining extra lines reach the metadata helper.
                    if (!s.startsWith(METADATA_TO_IGNORE)) {
                        processHlsExtinfMetadata(s, timelineDuration);
                    }
                }
            }

        }

    }

    private void subscribeAODMetadataObs() {

        // distinctUntilChanged collapses the identical item pushed every second by the position
        // ticker into one emission. Downstream work runs on the main thread.
        aodMetadataSubject.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(new
                LoggingSubscriber<AODMetadataItem>() {

                    @Override
                    public void onNext(AODMetadataItem metadata) {
                        // should post empty metadata if there is no url
                        String cleanedMetadata = EMPTY_METADATA;

                        // An empty item posts "StreamUrl=" so listeners clear the previous value.
                        // Otherwise the text is URI-decoded and spaces become ';'. For example,
                        // "a%20b c" becomes "StreamUrl=a;b;c".
                        if (!metadata.getMetadata().isEmpty()) {

                            String url = metadata.getMetadata();
                            String decodedUrl = Uri.decode(url);
                            decodedUrl = decodedUrl.replaceAll(" ", ";");
                            cleanedMetadata = "StreamUrl=" + decodedUrl;

                        }
                        ExoStreamPlayer.this.onMetadataSubject.onNext(cleanedMetadata);
                    }

                });

    }

    private void tearDownResourcesForHlsMetadata() {

        if (this.hlsMetadataScheduler != null) {
            this.hlsMetadataScheduler.shutdownNow();
        }

        if (this.processedHlsMetadataSubscription != null) {
            this.processedHlsMetadataSubscription.unsubscribe();
        }

    }

}
