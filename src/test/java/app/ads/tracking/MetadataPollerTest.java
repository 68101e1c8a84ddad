/*
 * Plays stations read from stations.json through the connected music-device client, with an ad
 * server and a stream server started once for the whole class. The listener in callback adds each
 * onParams map to details and each onItems batch to items. runUntil pumps the main looper and, on
 * each check, stamps every /track/ request the stream server has logged with the player clock
 * value at which it was first noticed. The player clock counts milliseconds since playedAt, so
 * item start times and pixel times compare on one scale. Every test undoes its playback and ad
 * state in a finally block, so a failed assertion does not carry state into the next test.
 */
package app.ads.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.audio.ads.AdSetting;
import app.audio.ads.AdState;
import app.audio.ads.AudioAdSdk;
import app.audio.ads.Metadata;
import app.audio.ads.MetadataListener;
import sg.vallavio.MainLooper;
import sg.vallavio.audio.PlayerState;
import sg.vallavio.config.StationJsonMarshaller;
import sg.vallavio.config.stations.Station;
import sg.vallavio.service.MusicDevice;
import sg.vallavio.service.RadioactiveServiceClient;
import stubs.adserver.AdServer;
import stubs.stream.StreamServer;

/**
 * The metadata long poll of a station a caller plays, with its player's state given to the SDK,
 * and the live-reporting pixels it times on the player's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class MetadataPollerTest {
    /**
     * Started in startServers and stopped in stopServers; its sessionPings log holds the session
     * pings the SDK sent, in order.
     */
    private static AdServer ads;
    /**
     * Its requests log is scanned for both tracking pixels and metadata polls, and notModified
     * changes how it answers polls.
     */
    private static StreamServer streams;

    private final Application app = RuntimeEnvironment.getApplication();
    private final RadioactiveServiceClient client = RadioactiveServiceClient.getInstance();
    /**
     * Copy-on-write lists let the listener add entries while the test reads them in wait
     * conditions, without a ConcurrentModificationException.
     */
    private final List<Metadata> items = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> details = new CopyOnWriteArrayList<>();
    /**
     * Keyed by request path; putIfAbsent keeps the earliest sighting, so later rescans of the same
     * log never move a pixel's time forward.
     */
    private final Map<String, Long> pixelsSeenAt = new HashMap<>();
    /**
     * Wall-clock time of the play request; it stays zero in tests that never set it.
     */
    private long playedAt;
    /**
     * Given to the SDK through AdState.callback in the first three tests.
     */
    private final MetadataListener callback = new MetadataListener() {
        @Override
        public void onParams(Map<String, String> metaData) {
            details.add(metaData);
        }

        @Override
        public void onItems(List<Metadata> metaItems) {
            items.addAll(metaItems);
        }
    };

    @BeforeClass
    public static void startServers() throws Exception {
        ads = AdServer.start();
        streams = StreamServer.start();
        // the next app start initialises the SDK afresh, against these servers
        AudioAdSdk.instance = null;
    }

    @AfterClass
    public static void stopServers() throws Exception {
        ads.stop();
        streams.stop();
        // Removes the process-wide cookie handler that liveReportingWithoutAPlayerDoesNotStart may
        // have installed.
        CookieHandler.setDefault(null);
    }

    private long clock() {
        // Example: play requested at wall time 10,000 and now 14,250 gives a player time of 4,250
        // ms.
        return System.currentTimeMillis() - playedAt;
    }

    /** Runs the main looper as the audio plays in real time, noting when each pixel arrives. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        // The lambda runs on each check, so the scan repeats and catches pixels as they arrive;
        // the recorded time is when a scan first saw the request, so it can lag behind the
        // server's receipt.
        MainLooper.runUntil(() -> {
            for (String request : streams.requests) {
                if (request.startsWith("/track/")) {
                    pixelsSeenAt.putIfAbsent(request, clock());
                }
            }
            return done.getAsBoolean();
        });
    }

    /** The pixels' path of the spot that is the given title after the first one the poll told of. */
    private String spot(int next) {
        // A title lasts 4000 ms, so startTime / 4000 is its track index; with a first startTime of
        // 8000 and next = 1 this gives /track/laylio-classic-3/. It needs items to be non-empty,
        // which the callers ensure by checking the item count first with a short-circuit &&.
        return "/track/laylio-classic-" + (items.get(0).startTime / 4000 + next) + "/";
    }

    @Test
    public void aStationsTitlesComeBackThroughTheLongPollAndItsSpotsAreReportedOnThePlayersClock() throws Exception {
        MusicDevice.install(app);
        client.connect(app, "laylio", "sg.vallavio.laylio2.contentprovider");
        AdState state = new AdState();
        // The player position is clock(), so anything the SDK times from state.player uses the
        // same scale as pixelsSeenAt.
        state.player = this::clock;
        state.enabled = true;
        state.callback = callback;
        AudioAdSdk.setAdState(state);
        AdSetting stream = new AdSetting();
        // These two settings come back later as contenttype=2 and downloadtype=2 in the last
        // session ping.
        stream.programType = AdSetting.ProgramType.SIMULCAST;
        stream.deliveryMode = AdSetting.DeliveryMode.STREAMING_OR_PROGRESSIVE_STREAMING;
        AudioAdSdk.setMetricsRequestParameters(stream);

        try {
            // Taken just before play, so clock() starts near the moment playback was requested.
            playedAt = System.currentTimeMillis();
            // Entry 1 of stations.json is the station whose details report laylio-classic.
            client.play(new StationJsonMarshaller().fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/backend/stations.json")))).get(1), null);
            // a title lasts 4 s; the spot of each is reported with it
            runUntil(() -> items.size() >= 2 && pixelsSeenAt.containsKey(spot(1) + "impression") && pixelsSeenAt.containsKey(spot(0) + "complete"));
            long first = items.get(0).startTime;
            // Consecutive titles start exactly 4000 ms apart, and each title's track number is its
            // startTime / 4000.
            for (int i = 0; i < 2; i++) {
                assertEquals(first + 4000 * i, items.get(i).startTime);
                assertEquals("laylio-classic - Track " + items.get(i).startTime / 4000, items.get(i).value);
            }
            assertEquals("laylio-classic", details.get(0).get("station"));

            String[] events = {"impression", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete"};
            for (int i = 0; i < events.length; i++) {
                // The earliest allowed time is first plus max(0, i - 1) seconds: impression and
                // start at first, firstQuartile at first + 1000, and so on up to complete at first
                // + 4000, the quarters of a 4 s spot.
                assertTrue(events[i], pixelsSeenAt.get(spot(0) + events[i]) >= first + Math.max(0, i - 1) * 1000);
            }
            // The next spot's impression may not come before the second title starts on the player
            // clock.
            assertTrue(pixelsSeenAt.get(spot(1) + "impression") >= first + 4000);
            assertTrue(ads.sessionPings.get(ads.sessionPings.size() - 1).contains("aw_0_1st.contenttype=2&aw_0_1st.downloadtype=2"));
        } finally {
            // Stopping before disconnecting, then clearing the ad state, leaves no poll or
            // callback running into the next test.
            client.stop();
            client.disconnect(app);
            AudioAdSdk.setAdState(null);
        }
    }

    @Test
    public void aStationPlayedWhileAnotherPlaysTakesOverTheListeningSessionAndTheLongPoll() throws Exception {
        MusicDevice.install(app);
        client.connect(app, "laylio", "sg.vallavio.laylio2.contentprovider");
        // Collects every player state emitted from here on, so the states of the second play can
        // be told apart from the first.
        List<PlayerState> states = new CopyOnWriteArrayList<>();
        client.getPlayerStateObservable().subscribe(states::add);
        AdState state = new AdState();
        // Only the callback is set, because this test checks the handover of session and poll
        // rather than pixel timing.
        state.callback = callback;
        AudioAdSdk.setAdState(state);
        List<Station> stations = new StationJsonMarshaller().fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/backend/stations.json"))));

        try {
            client.play(stations.get(1), null);
            // Waits for the first station's titles, exactly one details map and at least one
            // session ping.
            runUntil(() -> !items.isEmpty() && details.size() == 1 && !ads.sessionPings.isEmpty());
            // A ping is logged as a bare query string; putting a dummy URL in front lets Uri parse
            // its parameters.
            Uri firstPing = Uri.parse("http://localhost/?" + ads.sessionPings.get(0));
            // These counts, taken before the second play, separate what the first station produced
            // from what the second produces.
            int itemsOfFirst = items.size();
            int pings = ads.sessionPings.size();
            int statesOfFirst = states.size();

            // Station 0 starts while station 1 still plays, with no stop in between.
            client.play(stations.get(0), null);
            // Read straight after play, pingUrl already holds the new station's stream URL with
            // the SDK's query parameters added.
            String decorated = AudioAdSdk.instance.pingUrl;
            assertTrue(decorated.startsWith(stations.get(0).getStreamUrl() + "?"));
            // Waits for a second details map, new items, a new ping and a final PLAYING state.
            runUntil(() -> details.size() == 2 && items.size() > itemsOfFirst && ads.sessionPings.size() > pings
                    && states.get(states.size() - 1) == PlayerState.PLAYING);
            assertEquals("laylio-fm", details.get(1).get("station"));
            for (Metadata item : items.subList(itemsOfFirst, items.size())) {
                assertTrue(item.value, item.value.startsWith("laylio-fm - Track "));
            }
            Uri ping = Uri.parse("http://localhost/?" + ads.sessionPings.get(ads.sessionPings.size() - 1));
            // Each query parameter of the decorated URL must reach the latest ping with the same
            // value.
            for (String name : Uri.parse(decorated).getQueryParameterNames()) {
                assertEquals(Uri.parse(decorated).getQueryParameter(name), ping.getQueryParameter(name));
            }
            assertNotEquals(firstPing.getQueryParameter("listeningSessionID"), ping.getQueryParameter("listeningSessionID"));
            // No STOPPED state may appear during the switch, so the takeover happens without a
            // stop in between.
            assertFalse(states.subList(statesOfFirst, states.size()).contains(PlayerState.STOPPED));
        } finally {
            client.stop();
            client.disconnect(app);
            AudioAdSdk.setAdState(null);
        }
    }

    private int polls() {
        // Counts every /metadata request since the server started, so callers compare differences,
        // not totals.
        int polls = 0;
        for (String request : streams.requests) {
            polls += request.startsWith("/metadata") ? 1 : 0;
        }
        return polls;
    }

    @Test
    public void thePollKeepsItsPaceWhileTheTitleHoldsAndAsksForTheDetailsAgainWhenRestarted() throws Exception {
        MusicDevice.install(app);
        client.connect(app, "laylio", "sg.vallavio.laylio2.contentprovider");
        AdState state = new AdState();
        state.callback = callback;
        AudioAdSdk.setAdState(state);

        try {
            client.play(new StationJsonMarshaller().fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/backend/stations.json")))).get(1), null);
            runUntil(() -> !items.isEmpty() && details.size() == 1);
            // Read only after the first details map arrives, when the poller is running.
            MetadataPoller poller = AudioAdSdk.instance.metadataPoller;
            // From here the stream server answers polls as not modified.
            streams.notModified = true;
            int polls = polls();
            // the second poll from now is asked once the first one's 304 is taken
            runUntil(() -> polls() >= polls + 2);
            // A not-modified answer is not counted as a failure, so the failure count stays 0 and
            // the retry delay stays at 1000 ms.
            assertEquals(0, poller.failureCount);
            assertEquals(1000L, poller.retryDelay);
            // Full answers are needed again before the restarted poll asks for the details.
            streams.notModified = false;

            poller.stop();
            // stop ends the loop only after its current round, so the poller starts again once that loop has ended
            poller.pollThread.join();
            // The poller restarts with the same ping URL and ad state, and this start asks for the
            // details again.
            poller.start(AudioAdSdk.instance.pingUrl, state);
            runUntil(() -> details.size() > 1);
            assertEquals("laylio-classic", details.get(1).get("station"));
        } finally {
            // Repeated here so a failed assertion does not leave the server answering not-modified
            // for later tests.
            streams.notModified = false;
            client.stop();
            client.disconnect(app);
            AudioAdSdk.setAdState(null);
        }
    }

    @Test
    public void liveReportingWithoutAPlayerDoesNotStart() {
        // The stream URL on the stream server, which the cookie below is scoped to.
        String stream = "http://localhost:" + streams.port() + "/live/laylio-classic.mp3";
        // Installs a cookie manager only when none is present; stopServers removes it again.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().add(URI.create(stream), new HttpCookie("AISSessionId", "listener-1"));
        AdState state = new AdState();
        // Reporting is enabled, but state.player is never set.
        state.enabled = true;
        MetadataPoller poller = new MetadataPoller();
        poller.start(stream, state);
        // Without a player the start does nothing: polling stays false and no listener is added.
        assertFalse(poller.polling);
        assertTrue(poller.listeners.isEmpty());
    }
}
