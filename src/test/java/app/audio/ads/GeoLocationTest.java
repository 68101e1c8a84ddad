/*
 * Runs the SDK under LocatedApp, whose start grants fine location, enables GPS with a last-known
 * position and makes sure a linear-acceleration sensor exists before it resets the SDK's
 * singletons and runs the real start. shake and newFix feed sensor samples and location fixes,
 * queueFile reads the URLs saved in the impression queue's file, and started waits until the geo
 * detector listens and monitoring is on. Before each test the ad server again accepts pixels and
 * its logs are cleared, so counts and waits cover only that test. The tests trace position into
 * URLs, a shake into a campaign fetch and impression, refused impressions into the queue file, and
 * log events into the analytics client.
 */
package app.audio.ads;

import static app.audio.ads.AudioAdSdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.obleno.obfuscated.config.SdkSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.ad.impression.ImpressionQueue;
import app.ads.geo.GeoActivationTracker;
import app.ads.session.TickListener;
import app.ads.url.XmlUtils;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.interactive.InteractiveAdController;
import app.monitoring.MonitoringConfig;
import app.sensor.SensorCollector;
import ads.sdk.metrics.ActivityLifecycleTracker;
import ads.sdk.metrics.PingSession;
import sg.vallavio.MainLooper;
import sg.vallavio.laylio2.Laylio2Application;
import stubs.adserver.AdServer;

/**
 * The SDK's location, geo activation, impression queue and monitoring, on a device whose location
 * permission is granted, with a last-known position and an accelerometer.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = GeoLocationTest.LocatedApp.class)
public class GeoLocationTest {
    /**
     * The geo campaign's impression pixel; tests wait for it in the server's pixel log.
     */
    private static final String IMPRESSION = AdServer.PIXEL_PATH + "impression?ad=geo-1";
    private static AdServer server;
    /**
     * Sensor timestamps in nanoseconds; kept static so they keep rising across shakes and across
     * tests.
     */
    private static long sensorTime;

    /**
     * The app's start on this device; each start brings the SDK up afresh.
     */
    public static class LocatedApp extends Laylio2Application {
        @Override
        public void onCreate() {
            // Granted before super.onCreate, so the permission is already in place when the SDK
            // starts.
            shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            LocationManager locations = getSystemService(LocationManager.class);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, position(1.352083, 103.819836));
            SensorManager sensors = getSystemService(SensorManager.class);
            // Added only when missing, so no second default sensor is registered.
            if (sensors.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) == null) {
                shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
            }
            // These singletons are reset so this start builds each of them anew rather than
            // reusing one from an earlier test.
            AudioAdSdk.instance = null;
            ActivityLifecycleTracker.instance = null;
            SensorCollector.instance = null;
            MonitoringConfig.reset();
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServer.start();
    }

    @Before
    public void clearServerLog() {
        // A previous test may have left pixels refused; the logs are cleared so request counts are
        // per test.
        server.refusePixels = false;
        server.campaignRequests.clear();
        server.trackingPixels.clear();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static Location position(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time rather than left at zero.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Waits for the SDK's start after the zero-config fetch: the geo detector listens.
     */
    static InteractiveAdController started() throws InterruptedException {
        // A non-null pendingDetector means the geo detector is listening for shakes.
        await(() -> AudioAdSdk.instance.interactiveController.pendingDetector != null && MonitoringConfig.isEnabled());
        return AudioAdSdk.instance.interactiveController;
    }

    /**
     * Half a second of strong accelerometer samples.
     */
    static void shake() {
        SensorManager sensors = app().getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        for (int i = 0; i < 10; i++) {
            // 50,000,000 ns is 50 ms, so the ten samples span half a second.
            sensorTime += 50_000_000L;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp(sensorTime).setValues(new float[]{20, 20, 20}).build());
        }
    }

    /**
     * A new fix of the device, sent until the session's poller has asked for it.
     */
    static void newFix(PingSession session, double latitude, double longitude) throws InterruptedException {
        LocationManager locations = app().getSystemService(LocationManager.class);
        MainLooper.runUntil(() -> {
            shadowOf(locations).simulateLocation(position(latitude, longitude));
            // Each pass simulates the fix again until the session has stored both coordinates;
            // exact equality holds because the same doubles are passed through.
            return session.locationState.latitude == latitude && session.locationState.longitude == longitude;
        });
    }

    /**
     * The URLs of the impression queue's file.
     */
    static String queueFile() {
        try {
            // The file sits at files/obleno/impressionQueue.json and holds a requests array of
            // objects, each with a url field.
            JSONArray requests = new JSONObject(new String(Files.readAllBytes(new File(app().getFilesDir(), "obleno/impressionQueue.json").toPath()),
                    StandardCharsets.UTF_8)).getJSONArray("requests");
            StringBuilder urls = new StringBuilder();
            for (int i = 0; i < requests.length(); i++) {
                urls.append(requests.getJSONObject(i).getString("url")).append('\n');
            }
            return urls.toString();
        } catch (IOException | JSONException e) {
            // A missing or unreadable file reads as no URLs, so a wait for an empty result
            // succeeds once the file is gone or emptied.
            return "";
        }
    }

    @Test
    public void decoratedUrlsCarryThePositionAndThePollerFollowsNewFixes() throws Exception {
        started();
        Uri url = Uri.parse(AudioAdSdk.getProperty("http://localhost/radio.aac"));
        // Coordinates go out with three decimals: 1.352083 becomes 1.352 and 103.819836 becomes
        // 103.820.
        assertEquals("1.352", url.getQueryParameter("aw_0_1st.gpslat"));
        assertEquals("103.820", url.getQueryParameter("aw_0_1st.gpslong"));
        assertEquals("LOC_OK-SON_NOI", url.getQueryParameter("aw_0_1st.suppstatus"));
        // Checks that the poller picks up a fix made after the start, not only the last-known one.
        newFix(AudioAdSdk.instance, 48.8566, 2.3522);
    }

    @Test
    public void aShakeFetchesTheGeoCampaignRunsItsActionAndPingsItsImpression() throws Exception {
        started();
        shake();
        await(() -> server.trackingPixels.contains(IMPRESSION));
        // Exactly one campaign request, and it carries the device's position.
        assertEquals(1, server.campaignRequests.size());
        assertEquals("1.352", Uri.parse("http://localhost/?" + server.campaignRequests.get(0)).getQueryParameter("aw_0_1st.gpslat"));
        // The campaign's action started a VIEW intent for the landing page on the ad server.
        Intent browse = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://localhost:" + server.port() + "/geo/landing", browse.getDataString());
    }

    @Test
    public void aNewGeoActivationClosesTheDetectorBefore() throws Exception {
        InteractiveAdController controller = started();
        TickListener first = controller.pendingDetector;
        // Activating again must remove the previous detector from the sensor collector's
        // listeners, while the new detector still turns a shake into the impression.
        controller.activateDynamicGeo(SdkSettings.getInstance().getDynamicGeoActivation());
        assertFalse(SensorCollector.getInstance(app()).listeners.containsKey(first));
        shake();
        await(() -> server.trackingPixels.contains(IMPRESSION));
    }

    @Test
    public void aRefusedImpressionIsQueuedAndResentOnceAccepted() throws Exception {
        started();
        // While pixels are refused, the impression lands in the queue file instead of the server's
        // log.
        server.refusePixels = true;
        shake();
        await(() -> queueFile().contains(IMPRESSION));
        assertFalse(server.trackingPixels.contains(IMPRESSION));

        server.refusePixels = false;
        // Once pixels are accepted, the queued impression is resent and the file empties.
        await(() -> server.trackingPixels.contains(IMPRESSION) && queueFile().isEmpty());
    }

    @Test
    public void monitoredEventsReachTheAnalyticsServiceOnPause() throws Exception {
        started();
        // The event client for the monitoring app id; both logs are cleared so only this test's
        // events count.
        MobileAnalyticsManager.EventClient analytics = MobileAnalyticsManager.getOrCreateInstance(app(), "laylio2-sdk-monitoring", null, null, null, null).getEventClient();
        analytics.recorded.clear();
        analytics.submitted.clear();
        // an informational event of a monitored category and one of another category stay out
        AudioAdSdk.getProperty("http://localhost/radio.aac");
        AudioAdSdk.reportStop();
        // an error of a monitored category goes out
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AudioAdSdk.getProperty("http://localhost/radio.aac");
        // Nothing is submitted before an activity pauses.
        assertTrue(analytics.submitted.isEmpty());

        // Pausing the activity is what sends the recorded events on.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup().pause();
        List<String> submitted = new ArrayList<>();
        for (AnalyticsEvent event : analytics.submitted) {
            submitted.add(event.eventType);
        }
        // Only the error of a monitored category is submitted; the informational event and the
        // other category's event are not.
        assertTrue(submitted.contains("location_no_auth"));
        assertFalse(submitted.contains("got_location"));
        assertFalse(submitted.contains("onStop"));
        // Resumed again so the activity is not left paused.
        activity.resume();
    }

    @Test
    public void theGeoCoolDownLetsOneFetchThroughUntilItHasPassed() throws Exception {
        InteractiveAdController controller = started();
        GeoActivationTracker tracker = new GeoActivationTracker(controller, new URL("http://localhost:" + server.port() + AdServer.GEO_CAMPAIGN_PATH));
        tracker.requestActivation();
        // The second request arrives while the first is still in progress, and it adds no campaign
        // request.
        tracker.requestActivation();
        await(() -> !tracker.inProgress.get() && server.trackingPixels.contains(IMPRESSION));
        assertEquals(1, server.campaignRequests.size());

        // Moving the last check back by a full cooldown lets the next request through.
        tracker.lastCheckMillis -= tracker.cooldownMillis;
        tracker.requestActivation();
        await(() -> server.campaignRequests.size() == 2);
    }

    @Test
    public void aQueuedImpressionOutlivesTheSdkInItsFile() throws Exception {
        started();
        server.refusePixels = true;
        URL pixel = new URL("http://localhost:" + server.port() + AdServer.PIXEL_PATH + "impression?ad=saved");
        // Enqueued while pixels are refused, so the request stays queued and is written to the
        // file.
        AudioAdSdk.instance.impressionTracker.sender.enqueue(pixel);
        await(() -> queueFile().contains(pixel.toString()));

        // the next start's sender loads the queue from the file, with the request's age
        ImpressionQueue.RequestQueue inMemory = ImpressionQueue.instance.queue;
        // Zeroed so the check below shows load recomputes the byte count: one URL of length n
        // gives n.
        ImpressionQueue.instance.queuedBytes = 0;
        ImpressionQueue.load(app());
        assertNotSame(inMemory, ImpressionQueue.instance.queue);
        assertEquals(pixel, ImpressionQueue.instance.queue.requests.get(0).url);
        // The reloaded request keeps its added time, which is less than a minute old.
        assertTrue(System.currentTimeMillis() - ImpressionQueue.instance.queue.requests.get(0).added.getTime() < 60000);
        assertEquals(pixel.toString().length(), ImpressionQueue.instance.queuedBytes);
        server.refusePixels = false;
        // Once pixels are accepted, the reloaded request is sent and both the queue and its file
        // end up empty.
        await(() -> server.trackingPixels.contains(pixel.getFile()) && ImpressionQueue.size() == 0 && queueFile().isEmpty());

        // an empty file holds no queue: the one there is stays
        ImpressionQueue.RequestQueue sent = ImpressionQueue.instance.queue;
        Files.write(new File(app().getFilesDir(), "obleno/impressionQueue.json").toPath(), new byte[0]);
        ImpressionQueue.load(app());
        // Loading an empty file keeps the existing queue object.
        assertSame(sent, ImpressionQueue.instance.queue);
    }

    @Test
    public void monitoringTakesTheListedCategoriesUpToItsLevel() throws Exception {
        MonitoringConfig.reset();
        // Level 2, one service with the app id filter, and FETCHING_ADS as the only listed
        // category.
        MonitoringConfig.start(app(), XmlUtils.parseXmlToNodes("<sdk-monitoring-settings><sdk-monitoring-level>2</sdk-monitoring-level>"
                + "<sdk-monitoring-services><service><app-id>filter</app-id><region>us-east-1</region></service></sdk-monitoring-services>"
                + "<sdk-monitoring-categories><category>FETCHING_ADS</category></sdk-monitoring-categories></sdk-monitoring-settings>"));
        // At level 2, NETWORK_REQUESTS passes for the listed category but INFORMATIONAL does not;
        // a category that is not listed fails even for ERRORS.
        assertTrue(MonitoringConfig.isMonitored(LogLevel.NETWORK_REQUESTS.ordinal(), "FETCHING_ADS"));
        assertFalse(MonitoringConfig.isMonitored(LogLevel.INFORMATIONAL.ordinal(), "FETCHING_ADS"));
        assertFalse(MonitoringConfig.isMonitored(LogLevel.ERRORS.ordinal(), "REPORTING_ADS"));
        Logger.logEvent(LogLevel.ERRORS, "test", "fetch_failed", Logger.LogCategory.FETCHING_ADS, "no fill");
        // The logged error is recorded under the service's app id with its name as the event type
        // and its text as the message attribute.
        AnalyticsEvent event = MobileAnalyticsManager.getOrCreateInstance(app(), "filter", null, null, null, null).getEventClient().recorded.get(0);
        assertEquals("fetch_failed", event.eventType);
        assertEquals("no fill", event.attributes.get("message"));

        MonitoringConfig.reset();
        MonitoringConfig.start(app(), XmlUtils.parseXmlToNodes("<sdk-monitoring-settings><sdk-monitoring-level>0</sdk-monitoring-level>"
                + "<sdk-monitoring-categories><category>FETCHING_ADS</category></sdk-monitoring-categories></sdk-monitoring-settings>"));
        // Level 0 lets nothing through, not even errors of a listed category.
        assertFalse(MonitoringConfig.isMonitored(LogLevel.ERRORS.ordinal(), "FETCHING_ADS"));
    }

    @Test
    public void aLocationPermissionGrantedAfterTheStartStartsThePolling() throws Exception {
        started();
        // Denied after the start, so the new session begins without permission.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PingSession session = new PingSession(app(), new Config());
        session.startLocationUpdates();
        assertEquals("LOC_NOE", session.locationState.status);
        // Without permission the session reports LOC_NOE and no poll timer runs.
        assertTrue(session.locationPoller == null || session.locationPoller.timer == null);

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Calling again after the grant switches to LOC_OK and starts polling for new fixes.
        session.startLocationUpdates();
        assertEquals("LOC_OK", session.locationState.status);
        newFix(session, 51.5072, -0.1276);
        // Cancelled so the poll timer does not keep running after the test.
        session.locationPoller.timer.cancel();
    }
}
