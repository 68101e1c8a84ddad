/*
 * Checks the SDK the app's start brings up against an ad server on localhost: the settings it was
 * served, how it decorates stream URLs, and the session pings that reportPlay and reportStop
 * drive. await waits for state that is set in the background, and sessionId reads
 * listeningSessionID from a logged ping. GeoLocationTest reuses await.
 */
package app.audio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.obleno.obfuscated.config.SdkSettings;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.ads.tracking.CompanionBannerManager;
import stubs.adserver.AdServer;

/**
 * The SDK as the app's start brings it up, against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioAdSdkTest {
    private static AdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServer.start();
        // the next app start initialises the SDK afresh, against this server
        AudioAdSdk.instance = null;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Checks at most 200 times, 50 ms apart, which is about 10 s; the final assert turns a timeout
     * into a test failure instead of a hang.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static String sessionId(int ping) {
        // Pings are logged as bare query strings, so a dummy URL is put in front before parsing.
        return Uri.parse("http://localhost/?" + server.sessionPings.get(ping)).getQueryParameter("listeningSessionID");
    }

    @Test
    public void appStartInitialisesTheSdkWithTheServedSettings() throws Exception {
        assertTrue(AudioAdSdk.isInitialized());
        String metricsUrl = "http://localhost:" + server.port() + AdServer.METRICS_PATH;
        // Awaited rather than asserted at once, because the served settings may arrive after
        // isInitialized is already true.
        await(() -> metricsUrl.equals(SdkSettings.getInstance().metricsUrl) && CompanionBannerManager.refreshInterval == 4000);
        assertTrue(SdkSettings.getInstance().metricsEnabled);
        assertEquals(60000, AudioAdSdk.instance.companionManager.periodMillis);
        assertEquals("laylio2-android", AudioAdSdk.getPlayerId());
    }

    @Test
    public void streamUrlIsDecoratedAndPlayStopDriveTheSessionPings() throws Exception {
        // Decoration needs metrics enabled and a device id, so both are awaited first.
        await(() -> SdkSettings.getInstance().metricsEnabled && !AudioAdSdk.getDeviceId().isEmpty());
        Uri stream = Uri.parse(AudioAdSdk.getProperty("http://localhost/radio.aac?station=7"));
        // The stream's own query parameter survives decoration next to the added ones.
        assertEquals("7", stream.getQueryParameter("station"));
        assertEquals("laylio2-android", stream.getQueryParameter("aw_0_1st.playerId"));
        assertEquals(AudioAdSdk.getDeviceId(), stream.getQueryParameter("aw_0_awz.listenerid"));
        assertEquals("sg.vallavio.laylio2", stream.getQueryParameter("aw_0_req.bundleId"));
        assertTrue(stream.getQueryParameter("aw_0_1st.version").startsWith("6.11.12:android"));
        assertEquals("1.0:1", stream.getQueryParameter("aw_0_awz.appVers"));

        AudioAdSdk.reportPlay(stream.toString());
        // One reportPlay produces exactly one ping, and that ping carries the stream's query.
        await(() -> server.sessionPings.size() == 1);
        String sessionId = sessionId(0);
        assertTrue(server.sessionPings.get(0).contains("station=7"));
        // The SDK keeps the session id it sent, so later pings can reuse it.
        assertEquals(sessionId, AudioAdSdk.instance.listeningSessionId);

        // A direct call sends at once: the count is 2 without waiting, and the session id is
        // unchanged.
        AudioAdSdk.instance.sendPingWithRetries();
        assertEquals(2, server.sessionPings.size());
        assertEquals(sessionId, sessionId(1));

        // Stopping drops both the ping timer and the ping URL.
        AudioAdSdk.reportStop();
        assertNull(AudioAdSdk.instance.pingTimer);
        assertNull(AudioAdSdk.instance.pingUrl);
    }
}
