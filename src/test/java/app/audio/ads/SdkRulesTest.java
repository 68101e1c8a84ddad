/*
 * Checks SdkSettings and PingSession against fixed inputs under Robolectric. Zero-config XML is
 * parsed into typed fields and a per-interaction detector config, and zero-config fetched from a
 * local AdServer reaches the callback on both success and failure. A session's listener state
 * becomes query parameters on a stream URL, and stream metadata opens an ad break. Each test loads
 * settings from the Robolectric application before using them, and the session tests rely on the
 * shared ActivityLifecycleTracker that is ensured before each test.
 */
package app.audio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.util.Base64;

import com.obleno.obfuscated.config.SdkSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ads.sdk.metrics.ActivityLifecycleTracker;
import ads.sdk.metrics.PingSession;
import app.ad.event.InteractionType;
import app.ads.session.InteractionConfig;
import app.engine.ScriptEngine;
import f.a.a.settings.GestureSettings;
import stubs.adserver.AdServer;

/**
 * The rules the SDK's start and listening session rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Other tests in this run set the static tracker to null, so a fresh one is put back for
        // code that reads ActivityLifecycleTracker.instance; an existing tracker is kept.
        if (ActivityLifecycleTracker.instance == null) {
            ActivityLifecycleTracker.instance = new ActivityLifecycleTracker();
        }
    }

    @Test
    public void zeroConfigSettingsAreParsedClampedAndKeptPerKey() {
        SdkSettings settings = new SdkSettings();
        settings.load(app);
        // The XML mixes valid, out-of-range and non-numeric values with a nested shake block that
        // names the service detector and its endpoint.
        settings.parseZeroconfXml("<zc><sdk-metrics-enabled>true</sdk-metrics-enabled>"
                + "<sdk-timeout-companion-request>50</sdk-timeout-companion-request>"
                + "<sdk-gps-decimal-numbers>many</sdk-gps-decimal-numbers><sdk-max-wrapper-redirects>7</sdk-max-wrapper-redirects>"
                + "<sdk-interactive-ads-variables><sdk-ad-interaction-shake><sensors><sensor><name>linear_accelerometer</name>"
                + "<frequency>50</frequency></sensor></sensors><detector>service</detector><gesture-recognizer-service-settings>"
                + "<upload-interval-milliseconds>500</upload-interval-milliseconds><service-endpoint-url>ws://localhost:1/</service-endpoint-url>"
                + "</gesture-recognizer-service-settings></sdk-ad-interaction-shake></sdk-interactive-ads-variables></zc>");
        assertTrue(settings.metricsEnabled);
        // A companion timeout of 50 is expected to read back as 100 and the non-numeric decimal
        // count "many" as 4. The in-range redirect count of 7 is kept as given.
        assertEquals(100, settings.timeoutCompanionRequest);
        assertEquals(4, settings.gpsDecimalNumbers);
        assertEquals(7, settings.maxWrapperRedirects);
        // The shake block becomes an InteractionConfig whose detector is cast to GestureSettings
        // to reach the endpoint URL.
        InteractionConfig shake = settings.findDetectionInfo(InteractionType.SHAKE);
        assertEquals(ScriptEngine.GR_SERVICE, shake.detectionMethod);
        assertEquals("ws://localhost:1/", ((GestureSettings) shake.detector).serviceEndpointUrl);
    }

    @Test
    public void zeroConfigRequestTellsItsCallbackAndKeepsTheBaseUrl() throws Exception {
        AdServer server = new AdServer(0, "stubs/data/adserver");
        // zeroconfBaseUrl is static, so its value is saved here and restored in the finally block,
        // keeping later tests on the base they expect.
        String base = SdkSettings.zeroconfBaseUrl;
        SdkSettings.zeroconfBaseUrl = "http://localhost:" + server.port() + "/sdk";
        List<String> outcomes = new ArrayList<>();
        SdkSettings.ZeroconfCallback callback = new SdkSettings.ZeroconfCallback() {
            @Override
            public void onSuccess(SdkSettings settings) {
                outcomes.add("ok");
            }

            @Override
            public void onFailure(Exception error) {
                outcomes.add("failed");
            }
        };
        SdkSettings settings = new SdkSettings();
        settings.load(app);
        try {
            // The first request is awaited alone before two more are fired back to back. The later
            // count of 3 therefore covers one success, a repeated success and the failure for the
            // unknown "missing" file.
            settings.requestZeroconf("SDK_1.xml", callback);
            AudioAdSdkTest.await(() -> outcomes.size() == 1);
            settings.requestZeroconf("SDK_1.xml", callback);
            settings.requestZeroconf("missing", callback);
            AudioAdSdkTest.await(() -> outcomes.size() == 3);
            assertEquals(2, outcomes.stream().filter("ok"::equals).count());
            assertTrue(outcomes.contains("failed"));
            // The stored base is expected to gain a trailing slash, and the metrics URL to point
            // at the same local server's METRICS_PATH.
            assertEquals("http://localhost:" + server.port() + "/sdk/", SdkSettings.zeroconfBaseUrl);
            assertTrue(settings.metricsUrl.endsWith(":" + server.port() + AdServer.METRICS_PATH));
        } finally {
            SdkSettings.zeroconfBaseUrl = base;
            server.stop();
        }
    }

    @Test
    public void configAndListenerStateBecomeTheDecorationParameters() {
        // An interval, the enabled flag and a granted location permission go in, and the session
        // is expected to copy the interval and stay enabled.
        Config config = new Config();
        config.intervalSeconds = 30;
        config.enabled = true;
        config.permission = Config.LocationPermission.GRANTED;
        PingSession session = new PingSession(app, config);
        session.settings.load(app);
        assertEquals(30, session.pingIntervalSeconds);
        assertFalse(session.disabled);
        session.locationState.playerId = "p1";
        session.locationState.listenerId.set("L1");
        session.locationState.limitAdTracking = true;

        // The existing token and x parameters must survive decoration unchanged, including the
        // padding character in the token. The aw_0_ parameters are added from the listener state:
        // player id, listener id, limited ad tracking as 1, and the gdpr and supply-status values
        // this config yields.
        Uri url = Uri.parse(session.decorateUrl("http://localhost/s.aac?token=YWI=&x=1"));
        assertEquals("YWI=", url.getQueryParameter("token"));
        assertEquals("1", url.getQueryParameter("x"));
        assertEquals("p1", url.getQueryParameter("aw_0_1st.playerId"));
        assertEquals("L1", url.getQueryParameter("aw_0_awz.listenerid"));
        assertEquals("1", url.getQueryParameter("aw_0_req.lmt"));
        assertEquals("true", url.getQueryParameter("aw_0_req.gdpr"));
        assertEquals("LOC_NOE-SON_NOI", url.getQueryParameter("aw_0_1st.suppstatus"));
    }

    @Test
    public void streamMetadataStartsAnAdBreakThatLosesItsAdPartAndCanBeSkipped() {
        PingSession session = new PingSession(app, new Config());
        session.settings.load(app);
        // Each metadata item is Base64 without line wrapping and ends with a comma, the same
        // layout InteractiveAdsTest.adwData builds.
        String adwData = b64("adId=42") + "," + b64("duration=30000") + ",";
        Metadata metadata = session.parseMetadata(new Metadata("StreamTitle", "Song adwData=" + adwData));
        // Everything from adwData= onward is removed from the title, which leaves the trailing
        // space of "Song ".
        assertEquals("Song ", metadata.value);
        assertEquals("42", session.currentAd.adId);
        assertTrue(session.adBreakManager.inAdBreak);

        // a skip before the ad has any interactive info
        session.pingUrl = "http://localhost/s.aac";
        // Even with null event data and no interactive info yet, the skip is expected to set the
        // skipRequested flag.
        session.onInteractiveEvent(TrackingEvents.TrackingEvent.AD_SKIPPED, null, null);
        assertTrue(session.skipRequested.get());
    }

    /**
     * NO_WRAP keeps each encoded item free of line breaks inside the metadata value.
     */
    private static String b64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }
}
