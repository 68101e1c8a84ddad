/*
 * Drives the singleton RadioactiveServiceClient against a MusicService bound through MusicDevice,
 * with a local StreamServer started once for the class. Every Song and PlayerState the client
 * emits is appended to lists, and the test waits on them with runUntil. The first test plays two
 * stations from the backend JSON and checks the signed stream request, titles, notifications and
 * that requests cease after stop. The second test builds a play queue through the content provider
 * and walks it through play, pause, resume, seek, a companion ad display, item end, stop and queue
 * end.
 */
package sg.vallavio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.vallavio.MainLooper.runUntil;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import ads.sdk.metrics.AdvertisingIdFetcher;
import app.audio.ads.AudioAdSdk;
import rx.Observable;
import rx.schedulers.Schedulers;

import sg.vallavio.ObservableOps;
import sg.vallavio.audio.PlayQueue;
import sg.vallavio.audio.PlayQueueWithId;
import sg.vallavio.audio.PlayerState;
import sg.vallavio.audio.QueueHelper;
import sg.vallavio.common.data.Song;
import sg.vallavio.config.PlaylistJsonMarshaller;
import sg.vallavio.config.StationJsonMarshaller;
import sg.vallavio.config.listeners.PlayQueueObservable;
import sg.vallavio.config.playlists.Playlist;
import sg.vallavio.config.playlists.PlaylistItem;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.obleno.OblenoCompanionDisplayActivity;
import stubs.stream.StreamServer;

/**
 * Live radio and the play queue through the client, as the app's screens call it, with the
 * stream stand-in serving what the backend's data names.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioactiveServiceClientTest {

    /**
     * The same authority goes to connect, PlayQueueObservable and QueueHelper, so the client and
     * the test read and write one provider.
     */
    private static final String AUTHORITY = "sg.vallavio.laylio2.contentprovider";

    private static StreamServer streams;

    private final Application app = RuntimeEnvironment.getApplication();
    private final RadioactiveServiceClient client = RadioactiveServiceClient.getInstance();
    /**
     * Filled by subscriptions made in connect; state() reads the last entry of states, so it
     * throws IndexOutOfBoundsException while that list is empty.
     */
    private final List<Song> songs = new ArrayList<>();
    private final List<PlayerState> states = new ArrayList<>();
    private ServiceController<MusicService> music;

    @BeforeClass
    public static void startServer() throws Exception {
        streams = StreamServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        streams.stop();
    }

    @Before
    public void connect() {
        // Installed before connect, so a bindService for MusicService is answered with this
        // service's binder.
        music = MusicDevice.install(app);
        client.connect(app, "laylio", AUTHORITY);
        client.getSongObservable().subscribe(songs::add);
        client.getPlayerStateObservable().subscribe(states::add);
    }

    @After
    public void disconnect() {
        // Stops playback before unbinding, so nothing from this test keeps playing on the shared
        // client.
        client.stop();
        client.disconnect(app);
    }

    private PlayerState state() {
        return states.get(states.size() - 1);
    }

    /**
     * Matches by prefix, so a path can be checked without knowing the query string that follows
     * it.
     */
    private boolean requested(String path) {
        return streams.requests.stream().anyMatch(request -> request.startsWith(path));
    }

    @Test
    public void aStationPlaysItsSignedStreamAndItsTitlesUntilStopped() throws Exception {
        // Read relative to the working directory; index 0 and index 1 are the two stations used
        // below.
        List<Station> stations = new StationJsonMarshaller().fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/backend/stations.json"))));

        client.play(stations.get(0), null);
        // Waits until the last emitted song's artist is this station's, not merely until any song
        // arrives.
        runUntil(() -> state() == PlayerState.PLAYING && !songs.isEmpty() && songs.get(songs.size() - 1).getArtist().equals("laylio-fm"));
        // Takes the first HLS playlist request and prefixes a host so Uri.parse can read its
        // query; get() throws if it was never requested.
        Uri played = Uri.parse("http://localhost" + streams.requests.stream().filter(request -> request.startsWith("/live/laylio-fm.m3u8")).findFirst().get());
        assertEquals("laylio2-android", played.getQueryParameter("aw_0_1st.playerId"));
        assertEquals("YOUR_STREAM_AUTH_ID", played.getQueryParameter("auth_id"));
        // Only the token's length of 64 characters is asserted, not its value.
        assertEquals(64, played.getQueryParameter("token").length());
        assertTrue(songs.get(songs.size() - 1).getTrack().startsWith("Track "));
        // The foreground notification's title is the station's display name.
        Notification shown = shadowOf(music.get()).getLastForegroundNotification();
        assertEquals("Laylio FM", shadowOf(shown).getContentTitle());

        // another station: its ICY stream and titles take over
        client.play(stations.get(1), null);
        runUntil(() -> songs.get(songs.size() - 1).getArtist().equals("laylio-classic") && state() == PlayerState.PLAYING);
        // The trailing "?" requires the MP3 stream request to carry a query string.
        assertTrue(requested("/live/laylio-classic.mp3?"));

        client.stop();
        runUntil(() -> state() == PlayerState.STOPPED);
        // Snapshot of the request count after stop; background threads run on real time and
        // main-looper handlers on Robolectric's clock, so both are advanced by 1.5 s before the
        // count is compared.
        int requests = streams.requests.size();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(requests, streams.requests.size());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Strips a trailing number from the text, for example "laylio-classic - Track 7" becomes
        // "laylio-classic - Track".
        assertEquals("laylio-classic - Track", shadowOf(notifications.getActiveNotifications()[0].getNotification())
                .getContentText().toString().replaceAll(" \\d+$", ""));
        // The notification stays after stop until this call removes it.
        client.closeMusicServiceNotification(app);
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void queuedItemsPlayPauseResumeSeekEndAndTheNextFollows() throws Exception {
        // In the JSON the first item is episode 2 and the second is episode 1, hence the swapped
        // names.
        Playlist talks = new PlaylistJsonMarshaller().fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/backend/audioplaylists.json")))).get(0);
        PlaylistItem episode2 = talks.getItems().get(0);
        PlaylistItem episode1 = talks.getItems().get(1);
        Playlist best = new PlaylistJsonMarshaller().fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/backend/audioplaylists.json")))).get(1);
        // Each toBlocking().first() below takes the queue as it stands at that call, which the
        // test relies on after the queue changes.
        Observable<PlayQueueWithId> playQueues = ObservableOps.toPlayQueueWithId(
                new PlayQueueObservable(AUTHORITY).create(app.getContentResolver()),
                Observable.fromCallable(() -> AdvertisingIdFetcher.getAdvertisingId(app)).subscribeOn(Schedulers.io()));
        PlayQueueWithId stored = playQueues.toBlocking().first();
        QueueHelper queueHelper = new QueueHelper(app, AUTHORITY, Observable.just(stored));
        PlayQueue queue = stored.getPlayQueue();
        List<Long> positions = new ArrayList<>();
        List<Long> lengths = new ArrayList<>();
        List<Integer> ends = new ArrayList<>();
        // the positions of this play, not the last one the client kept from before
        client.getFileCurrentPositionObs().skip(1).subscribe(positions::add);
        client.getFileTotalLengthObs().subscribe(lengths::add);
        client.getFileEndObs().subscribe(ends::add);

        // Queued in this order, so index 0 is episode1 (talk-1), 1 is episode2 (talk-2) and 2 is
        // best's first item (best-1); the later index 2 relies on this.
        queueHelper.cueItemAndPlayNow(queue, "laylio", talks.getTitle(), episode1, null);
        queueHelper.cueItemAndPlayNow(queue, "laylio", talks.getTitle(), episode2, null);
        queueHelper.cueItemAndPlayNow(queue, "laylio", best.getTitle(), best.getItems().get(0), null);
        queueHelper.playItemInQueue(queue, queue.getQueueItems().get(0).getId());
        client.startPlayQueue(app.getContentResolver(), "laylio", AUTHORITY);
        // A position above 0 shows playback actually advancing, not only a PLAYING state.
        runUntil(() -> state() == PlayerState.PLAYING && !positions.isEmpty() && positions.get(positions.size() - 1) > 0);
        // Both the /aod path and a /files request carrying a session query must have been made for
        // the first item.
        assertTrue(requested("/aod/talk-1.mp3") && requested("/files/talk-1.mp3?session="));
        // The length is in milliseconds and rounded to seconds, for example 20 123 ms gives 20.
        assertEquals(20, Math.round(lengths.get(lengths.size() - 1) / 1000.0));

        client.pause();
        runUntil(() -> state() == PlayerState.PAUSED);
        // While paused, 1.2 s of real time may add less than 500 ms to the position, which
        // tolerates a tick already in flight.
        long pausedAt = positions.get(positions.size() - 1);
        Thread.sleep(1200);
        runUntil(() -> positions.get(positions.size() - 1) >= pausedAt);
        assertTrue(positions.get(positions.size() - 1) - pausedAt < 500);
        client.resume();
        // After resume the position must pass the paused point by more than the pause tolerance.
        runUntil(() -> state() == PlayerState.PLAYING && positions.get(positions.size() - 1) > pausedAt + 500);

        // the ad the companion metadata names from 5 s opens its companion display
        client.seekToPosition(5);
        // seekToPosition takes seconds, so a seek to 5 yields positions of 5000 ms and more.
        runUntil(() -> positions.get(positions.size() - 1) >= 5000);
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent companion = shadowOf(app).getNextStartedActivity();
        assertEquals(OblenoCompanionDisplayActivity.class.getName(), companion.getComponent().getClassName());
        assertTrue(companion.getStringExtra("adwData=").startsWith("adwData="));
        // The companion display is told to stay 5000 ms.
        assertEquals(5000, companion.getIntExtra("obleno_companion_duration", 0));
        // the display reports the ad break to the SDK; once it is closed, the next ad opens one
        ActivityController<OblenoCompanionDisplayActivity> display =
                Robolectric.buildActivity(OblenoCompanionDisplayActivity.class, companion).setup();
        // Setting up the display puts the ad SDK into an ad break.
        assertTrue(AudioAdSdk.instance.adBreakManager.inAdBreak);
        display.get().findViewById(R.id.obleno__btn_close).performClick();
        // Runs the work posted by the close click, so isFinishing reflects it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(display.get().isFinishing());
        // the ticker reads the position before the ad while paused, however late its next tick
        client.pause();
        client.seekToPosition(4);
        // Counts ticks so far, so the wait needs a new tick and not one from before the seek.
        int seen = positions.size();
        runUntil(() -> positions.size() > seen && positions.get(positions.size() - 1) < 5000);
        client.resume();
        // Crossing 5 s again after the display was closed opens a second companion display.
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(OblenoCompanionDisplayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A seek to 18 s of the roughly 20 s item makes it end soon, after which the second queued
        // item starts.
        client.seekToPosition(18);
        runUntil(() -> ends.size() == 1 && requested("/aod/talk-2.mp3") && state() == PlayerState.PLAYING);
        assertTrue(states.contains(PlayerState.ENDED));
        // The stored queue now marks episode2 as the item playing.
        assertEquals(episode2.getTitle(), playQueues.toBlocking().first().getPlayQueue().getCurrentPlayingPlayQueueItem().get().getPlaylistItem().getTitle());

        // a stop while the second plays is no end: the third does not follow
        states.clear();
        client.stop();
        runUntil(() -> !states.isEmpty() && state() == PlayerState.STOPPED);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Exactly one STOPPED and no ENDED: the stop is not treated as an end, so nothing chains.
        assertEquals(Arrays.asList(PlayerState.STOPPED), states);
        assertFalse(requested("/aod/best-1.mp3"));
        assertEquals(1, ends.size());

        // the last item ends the queue
        PlayQueue third = playQueues.toBlocking().first().getPlayQueue();
        // Index 2 is best-1, the last queued item.
        queueHelper.playItemInQueue(third, third.getQueueItems().get(2).getId());
        client.startPlayQueue(app.getContentResolver(), "laylio", AUTHORITY);
        runUntil(() -> requested("/aod/best-1.mp3") && state() == PlayerState.PLAYING);
        client.seekToPosition(18);
        runUntil(() -> ends.size() == 2);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the last item ends nothing follows, so the final state stays ENDED.
        assertEquals(PlayerState.ENDED, state());

        client.stop();
        runUntil(() -> state() == PlayerState.STOPPED);
        // After stop, the position ticker must emit nothing more over the same 1.5 s on both
        // clocks.
        int ticks = positions.size();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(ticks, positions.size());
    }
}
