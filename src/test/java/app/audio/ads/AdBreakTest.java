/*
 * Tests ad breaks started from stream-title metadata and companion views that fetch and show
 * companion pages from an ad server running on localhost. companionView builds a view in a resumed
 * activity, and its listener writes each display, failure or out-of-context callback as a line
 * into told. The tests then wait on told with runUntil, which pumps the main looper. companionUrl
 * builds a zone request with the base64 context, and page reads the HTML the view's WebView last
 * loaded. The last test drives CompanionBannerManager's refresh timer directly, with a view whose
 * refresh only counts calls.
 */
package app.audio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.vallavio.MainLooper.runUntil;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.obleno.sdk.companionView.OblenoCompanionListener;
import com.obleno.sdk.companionView.OblenoCompanionView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ads.sdk.metrics.ActivityLifecycleTracker;
import app.ads.tracking.CompanionBannerManager;
import app.ads.url.CompanionAdFetcher;
import stubs.adserver.AdServer;

/**
 * Ad breaks from stream metadata and their companions, against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBreakTest {
    /** An ad context the ad server holds a companion for; its base64 has a '+'. */
    private static final String CONTEXT = encode("campaign|spring sale>");

    /**
     * Started once for the class; its port goes into companionUrl.
     */
    private static AdServer server;

    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> told = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServer.start();
        // the app's start initialises the SDK afresh, on this app
        AudioAdSdk.instance = null;
        // The lifecycle tracker is reset together with the SDK, so the app's start creates both
        // again.
        ActivityLifecycleTracker.instance = null;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String encode(String text) {
        // NO_WRAP keeps the output on a single line with no trailing newline, so it can go into
        // metadata fields and query strings as it is.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /** A companion view in a resumed activity, telling what it shows. */
    private OblenoCompanionView companionView() {
        // setup() takes the activity through create, start and resume, so the view is attached to
        // a resumed activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OblenoCompanionView view = new OblenoCompanionView(activity);
        activity.setContentView(view);
        view.setCompanionListener(new OblenoCompanionListener() {
            @Override
            public void onCompanionViewDidDisplayAd(OblenoCompanionView companionView) {
                // The WebView is the view's first child, as page() also expects; its original URL
                // shows which request was displayed.
                told.add("shown " + ((WebView) companionView.getChildAt(0)).getOriginalUrl());
            }

            @Override
            public void onCompanionViewDidFailToDisplay(OblenoCompanionView companionView, String errorDescription, String failingUrl) {
                told.add("failed " + errorDescription);
            }

            @Override
            public void onCompanionViewOutOfContext(OblenoCompanionView companionView) {
                told.add("out of context");
            }
        });
        return view;
    }

    private static String companionUrl() {
        // Uri.encode escapes the '+' in CONTEXT, so the server gets it back intact rather than
        // reading it as a space.
        return "http://localhost:" + server.port() + AdServer.COMPANION_PATH + "?aw_0_1st.zoneid=4711&aw_0_1st.context=" + Uri.encode(CONTEXT);
    }

    private static String page(OblenoCompanionView view) {
        // The HTML passed to the WebView's loadDataWithBaseURL, read through Robolectric's shadow.
        return shadowOf((WebView) view.getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void streamMetadataStartsAnAdBreakForItsDurationAndItsCompanionShowsInTheRegisteredView() throws Exception {
        OblenoCompanionView view = companionView();
        // The view must be registered with the SDK before the break, or the companion has nowhere
        // to show.
        assertTrue(AudioAdSdk.addCompanionView(view));

        // adwData carries comma-separated base64 fields: ad id, a duration of 1500 ms, the ad
        // context and the companion zone id.
        Metadata rest = AudioAdSdk.reportMetadata(new Metadata("StreamTitle", "Laylio - Ad adwData=" + encode("adId=ad-1") + ","
                + encode("duration=1500") + "," + encode("ctx=" + CONTEXT) + "," + encode("czid=4711") + ","));
        // The adwData tail is stripped from the title that is returned.
        assertEquals("Laylio - Ad ", rest.value);
        assertTrue(AudioAdSdk.instance.adBreakManager.inAdBreak);
        runUntil(() -> !told.isEmpty());
        // The shown page's original URL has the ads.obleno.com host and the companion path, while
        // its query carries the zone and context from the metadata.
        assertTrue(told.get(0), told.get(0).startsWith("shown http://ads.obleno.com" + AdServer.COMPANION_PATH + "?"));
        // substring(6) drops the "shown " prefix.
        Uri request = Uri.parse(told.get(0).substring(6));
        assertEquals("4711", request.getQueryParameter("aw_0_1st.zoneid"));
        assertEquals(CONTEXT, request.getQueryParameter("aw_0_1st.context"));
        assertTrue(page(view).contains("Laylio spring sale"));

        // The break ends once its 1500 ms have run, and no further companion callback arrives in
        // that time.
        runUntil(() -> !AudioAdSdk.instance.adBreakManager.inAdBreak);
        assertEquals(1, told.size());
    }

    @Test
    public void aReplacedFetchEndsWithoutAResult() throws Exception {
        OblenoCompanionView view = companionView();
        // A loopback socket on a free port with a backlog of 1 that never answers, so the first
        // fetch hangs on its reply.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            view.load("http://localhost:" + silent.getLocalPort() + "/companion", null);
            // Kept so the test can later check that this fetch finishes.
            CompanionAdFetcher replaced = view.fetcher;
            // Accepting the connection holds the first fetch in its read until this socket closes.
            try (Socket waiting = silent.accept()) {
                // the first fetch waits for its answer while the companion is replaced
                String url = companionUrl();
                view.load(url, null);
                runUntil(() -> !told.isEmpty());
                // Only the replacement's result is reported.
                assertEquals(Arrays.asList("shown " + url), told);
            }
            // After the socket closes, the replaced fetch finishes but adds nothing to told, and
            // the page stays the replacement's.
            runUntil(() -> replaced.getStatus() == AsyncTask.Status.FINISHED);
            assertEquals(1, told.size());
            assertTrue(page(view).contains("Laylio spring sale"));
        }
    }

    @Test
    public void aCompanionUrlThatCannotBeReadFallsBackToTheZone() throws Exception {
        OblenoCompanionView view = companionView();
        // The first argument cannot be read as a URL, so the view loads the zone URL given second.
        view.load("companion.html", companionUrl());
        runUntil(() -> !told.isEmpty());
        assertEquals(Arrays.asList("shown " + companionUrl()), told);
    }

    @Test
    public void aRefreshTimerStartedAgainReplacesTheRunningOne() throws Exception {
        AtomicInteger refreshes = new AtomicInteger();
        // The override counts refresh calls instead of loading anything.
        OblenoCompanionView view = new OblenoCompanionView(Robolectric.buildActivity(Activity.class).setup().get()) {
            @Override
            public void refresh(String zoneUrl) {
                refreshes.incrementAndGet();
            }
        };
        CompanionBannerManager banners = new CompanionBannerManager();
        // The list holds only a weak reference, but the local variable view keeps it reachable for
        // the whole test.
        banners.views.add(new WeakReference<>(view));
        banners.companionConfig.refreshZoneId = "4711";
        banners.companionConfig.periodicRefresh = true;
        // A 50 ms period means a refresh timer left running would fire several times within the
        // 300 ms checked below.
        banners.periodMillis = 50;
        for (int i = 0; i < 2; i++) {
            // as each ad break ends
            banners.scheduleRefresh(false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        }
        banners.stopRefreshTimer();
        // Lets any refresh already in flight finish before the count is taken.
        Thread.sleep(100);
        int stoppedAt = refreshes.get();
        Thread.sleep(300);
        // No refresh after the stop shows that no earlier timer was left running.
        assertEquals(stoppedAt, refreshes.get());
    }
}
