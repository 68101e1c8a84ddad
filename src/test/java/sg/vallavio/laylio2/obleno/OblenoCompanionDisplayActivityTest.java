/*
 * Plays a station through RadioactiveServiceClient and follows each OblenoCompanionDisplayActivity
 * the music service starts for an ad break. The AdServer and StreamServer run once for the whole
 * class, and the static SDK singletons are cleared before any test. nextDisplay waits for the next
 * start, records when it opened and builds the activity from that intent. The first break must
 * keep its companion page shown for at least 4000 ms, and the second, with an empty companion,
 * must close sooner with nothing shown.
 */
package sg.vallavio.laylio2.obleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.vallavio.MainLooper.runUntil;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ads.sdk.metrics.ActivityLifecycleTracker;
import app.audio.ads.AudioAdSdk;
import sg.vallavio.config.StationJsonMarshaller;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.R;
import sg.vallavio.service.MusicDevice;
import sg.vallavio.service.RadioactiveServiceClient;
import stubs.adserver.AdServer;
import stubs.stream.StreamServer;

/**
 * The companion display of the ad breaks of a live station, with the stream and ad stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class OblenoCompanionDisplayActivityTest {

    private static AdServer ads;
    private static StreamServer streams;

    private final Application app = RuntimeEnvironment.getApplication();
    private long openedAt;

    @BeforeClass
    public static void startServers() throws Exception {
        ads = AdServer.start();
        streams = StreamServer.start();
        // the app's start initialises the SDK afresh, on this app
        AudioAdSdk.instance = null;
        // Cleared alongside the SDK so that it too is created again for this test's application
        // rather than kept from an earlier test.
        ActivityLifecycleTracker.instance = null;
    }

    @AfterClass
    public static void stopServers() throws Exception {
        ads.stop();
        streams.stop();
    }

    /** The display the music service opens for the next ad break, as Android starts it. */
    private ActivityController<OblenoCompanionDisplayActivity> nextDisplay() throws InterruptedException {
        // runUntil drives the main looper until the condition holds; peek leaves the intent queued
        // so the next line can take it.
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OblenoCompanionDisplayActivity.class.getName(), intent.getComponent().getClassName());
        // Durations below are measured from this moment.
        openedAt = System.currentTimeMillis();
        // Building from the captured intent gives the activity the extras the service sent.
        return Robolectric.buildActivity(OblenoCompanionDisplayActivity.class, intent).setup();
    }

    @Test
    public void eachAdBreakOpensTheDisplayWhichShowsItsCompanionForItsDurationOrClosesWhenEmpty() throws Exception {
        MusicDevice.install(app);
        RadioactiveServiceClient client = RadioactiveServiceClient.getInstance();
        client.connect(app, "laylio", "sg.vallavio.laylio2.contentprovider");
        // The path is relative to the working directory; the second entry of the station list is
        // played.
        Station classic = new StationJsonMarshaller().fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/backend/stations.json")))).get(1);
        client.play(classic, null);

        // the first ad break: its companion shows until the ad is over
        ActivityController<OblenoCompanionDisplayActivity> display = nextDisplay();
        // The display opens while the SDK reports an ad break in progress.
        assertTrue(AudioAdSdk.instance.adBreakManager.inAdBreak);
        View frame = display.get().findViewById(R.id.obleno__frame);
        ViewGroup companionView = display.get().findViewById(R.id.oblenoCompanionView);
        // The frame and companion become visible only after asynchronous work, so they are polled
        // rather than checked once.
        runUntil(() -> frame.getVisibility() == View.VISIBLE && companionView.getVisibility() == View.VISIBLE);
        WebView page = (WebView) companionView.getChildAt(0);
        // The companion is a WebView filled through loadDataWithBaseURL, so its loaded data is
        // searched for the ad's text.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Laylio spring sale"));
        runUntil(display.get()::isFinishing);
        assertTrue(System.currentTimeMillis() - openedAt >= 4000);
        // Tearing this display down first leaves only the next one live.
        display.pause().stop().destroy();

        // the next one has an empty companion: its display closes at once, showing nothing
        ActivityController<OblenoCompanionDisplayActivity> empty = nextDisplay();
        runUntil(empty.get()::isFinishing);
        // Finishing under the same 4000 ms bound separates closing at once from holding for an ad.
        assertTrue(System.currentTimeMillis() - openedAt < 4000);
        assertEquals(View.GONE, empty.get().findViewById(R.id.obleno__frame).getVisibility());
        empty.pause().stop().destroy();

        // Stopping and disconnecting ends playback so no further displays start after the test.
        client.stop();
        client.disconnect(app);
    }
}
