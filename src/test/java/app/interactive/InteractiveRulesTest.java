/*
 * Checks smaller rules of interactive ads in isolation, without playing a stream. It covers when
 * AdMetadata counts an ad as interactive, how SpeechDetector and LexSpeechDetector match heard
 * phrases to keywords, and how SensorCollector keeps a sensor for the listeners still using it. It
 * also covers a WebViewShakeDetector closed early, a gzipped info value decoding, and notification
 * ids taken from the clock. Each test builds its own objects from the Robolectric application;
 * only the ActivityLifecycleTracker singleton is shared, and it is ensured before every test.
 */
package app.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.vallavio.MainLooper.runUntil;

import android.app.Application;
import android.app.NotificationManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import ads.sdk.metrics.ActivityLifecycleTracker;
import app.ad.event.ActionType;
import app.ads.event.AdEventList;
import app.ads.event.AdStep;
import app.ads.model.AdRequest;
import app.ads.url.AdUtils;
import app.audio.ads.Sides;
import app.engine.ParseMode;
import app.sensor.SensorCollector;
import app.sensor.SensorListener;
import app.shake.WebViewShakeDetector;
import com.obleno.obfuscated.speech.LexSpeechDetector;
import com.obleno.obfuscated.speech.SpeechDetector;
import f.a.a.sensors.SamplingRate;
import f.a.a.sensors.SensorEntry;
import f.a.a.sensors.SensorType;
import obleno.sdk.model.AdMetadata;

/**
 * The rules interactive ads rest on: which ads are interactive, how spoken words pick a keyword's
 * action, and detectors sharing the sensors.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Other tests set the static tracker to null, so one is created here only when it is
        // missing.
        if (ActivityLifecycleTracker.instance == null) {
            ActivityLifecycleTracker.instance = new ActivityLifecycleTracker();
        }
    }

    @Test
    public void aStreamAdIsInteractiveByTheInfoInItsContextAClientAdByItsEvents() {
        // A stream ad counts as interactive when its context holds an i: info entry, whose value
        // decodes to the info URL; a context holding only cmp=42 does not count.
        AdMetadata withInfo = AdMetadata.parseKeyValues(InteractiveAdsTest.adwData("http://localhost/info"));
        assertTrue(withInfo.isInteractiveAd());
        assertEquals("http://localhost/info", withInfo.getInfo().value);
        AdMetadata plain = AdMetadata.parseKeyValues(InteractiveAdsTest.b64("ctx=" + InteractiveAdsTest.b64("cmp=42")) + ",");
        assertFalse(plain.isInteractiveAd());

        // A client-side ad with the same context is not interactive until its ad provider has an
        // event list, and even an empty list is enough.
        AdMetadata client = new AdMetadata();
        client.adType = Sides.Side.CLIENT_SIDE;
        client.adContext = withInfo.adContext;
        client.adProvider = new AdRequest();
        assertFalse(client.isInteractiveAd());
        client.adProvider.adEvents = new AdEventList("{\"events\": []}");
        assertTrue(client.isInteractiveAd());
    }

    @Test
    public void theFirstKeywordGroupHeardPicksItsOwnAction() throws Exception {
        // multipleKeywords is a JSON string that holds an array, and each group's triggerKeyword
        // is itself a JSON string that holds an array, hence the layered escaping. The two groups
        // are call with the call action, and mail and write with the sendEmail action.
        AdStep step = new AdStep(new JSONObject("{\"method\": {\"id\": \"speech\", \"params\": {\"language\": \"en\","
                + " \"silenceStartPosition\": \"0\", \"silenceDuration\": \"1000\", \"multipleKeywords\": \"["
                + "{\\\"triggerKeyword\\\": \\\"[\\\\\\\"call\\\\\\\"]\\\", \\\"actionType\\\": {\\\"id\\\": \\\"call\\\"}},"
                + "{\\\"triggerKeyword\\\": \\\"[\\\\\\\"mail\\\\\\\", \\\\\\\"write\\\\\\\"]\\\", \\\"actionType\\\": {\\\"id\\\": \\\"sendEmail\\\"}}]\"}}}"));
        SpeechDetector detector = SpeechDetector.createDetector(app, step, ParseMode.NATIVE);

        // No phrase in the list holds a keyword, so nothing is detected and detectedKeyword stays
        // null.
        assertFalse(detector.checkKeywords(Arrays.asList("no thanks", "not now")));
        assertNull(detector.detectedKeyword);
        // "hm" matches nothing, while "Please WRITE to me" matches write despite its case. The
        // whole phrase is kept, and write's group supplies SEND_EMAIL rather than the call group's
        // action.
        assertTrue(detector.checkKeywords(Arrays.asList("hm", "Please WRITE to me")));
        assertEquals("Please WRITE to me", detector.detectedKeyword);
        assertEquals(ActionType.SEND_EMAIL, detector.adSettings.actionType);
        detector.close();
    }

    @Test
    public void lexHearsAKeywordAfterASilenceShorterThanASecond() throws Exception {
        AdStep step = new AdStep(new JSONObject("{\"method\": {\"id\": \"speech\", \"params\": {\"silenceStartPosition\": \"0\","
                + " \"silenceDuration\": \"400\", \"triggerKeyword\": \"[\\\"more\\\"]\"}}}"));
        // LexSpeechDetector hears the text of this property, which contains the step's keyword
        // "more".
        System.setProperty("lex.speech", "Tell me more");
        try {
            LexSpeechDetector detector = new LexSpeechDetector(app, step, "bot", "alias", "pool", "us-east-1", 0, 400);
            detector.startRecording();
            // the request is built on its own thread before the 400 ms stop sends it
            for (int i = 0; i < 200 && detector.postContentRequest == null; i++) {
                Thread.sleep(10);
            }
            // The loop above waits at most 200 × 10 ms = 2 s for the request to exist. The keyword
            // is then awaited on the main looper, and the whole phrase is kept as the detected
            // keyword.
            runUntil(() -> detector.keywordDetected);
            assertEquals("Tell me more", detector.detectedKeyword);
        } finally {
            // The property is cleared even on failure so it does not carry into other tests.
            System.clearProperty("lex.speech");
        }
    }

    @Test
    public void aDetectorStoppingLeavesTheSensorsOthersStillUse() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
        SensorCollector collector = new SensorCollector(app);
        List<SensorEntry> entries = new ArrayList<>();
        entries.add(new SensorEntry(SensorType.LINEAR_ACCELEROMETER, new SamplingRate(60, 0)));
        List<SensorEvent> heard = new ArrayList<>();
        SensorListener geo = new SensorListener() {
            @Override
            public void onSensorChanged(SensorType type, SensorEvent event) {
                heard.add(event);
            }

            @Override
            public void onAccuracyChanged(SensorType type, int accuracy) {
            }
        };
        SensorListener shake = new SensorListener() {
            @Override
            public void onSensorChanged(SensorType type, SensorEvent event) {
            }

            @Override
            public void onAccuracyChanged(SensorType type, int accuracy) {
            }
        };
        // Both listeners subscribe to the same linear accelerometer entry at a sampling rate of
        // 60.
        collector.startCollecting(entries, geo);
        collector.startCollecting(entries, shake);

        // Stopping one listener must leave the sensor registered for the other: the single event
        // sent afterwards reaches geo exactly once.
        collector.stopCollecting(entries, shake);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{1, 2, 3}).build());
        assertEquals(1, heard.size());

        // Once the last listener stops, the collector itself is no longer registered with the
        // SensorManager for that sensor.
        collector.stopCollecting(entries, geo);
        assertFalse(shadowOf(sensors).hasListener(collector, sensor));
    }

    @Test
    public void aWebViewDetectorClosedBeforeItsPageLoadsLoadsNone() throws Exception {
        AdStep step = new AdStep(new JSONObject("{\"method\": {\"id\": \"shake\", \"params\": {}}}"));
        WebViewShakeDetector detector = new WebViewShakeDetector(app, step, "http://localhost/shake.html");
        // Closing before the main looper runs means the pending load finds the detector closed, so
        // no WebView is created, and a second close is expected not to throw.
        detector.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(detector.webView);
        detector.close();
    }

    @Test
    public void aGzippedInfoKeepsItsCharacters() throws Exception {
        // The repeated text holds non-ASCII characters that only a UTF-8 round trip keeps intact.
        String infoUrl = "http://localhost/interactive/info?offer=" + "Café-Gäste zahlen 5 € – ".repeat(4);
        ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzipped)) {
            out.write(infoUrl.getBytes(StandardCharsets.UTF_8));
        }
        // The UTF-8 bytes are gzipped, Base64 encoded, encoded again and then given the gzip_
        // prefix. Decoding must undo both Base64 layers and the compression to return the exact
        // URL.
        String info = "gzip_" + InteractiveAdsTest.b64(Base64.encodeToString(gzipped.toByteArray(), Base64.NO_WRAP));
        AdMetadata ad = AdMetadata.parseKeyValues(InteractiveAdsTest.b64("ctx=" + InteractiveAdsTest.b64("cmp=42^|i:" + info)) + ",");
        assertEquals(infoUrl, ad.getInfo().value);
    }

    @Test
    public void aNotificationAdTakesAnIdOfTheTimeItIsShown() throws Exception {
        long before = System.currentTimeMillis();
        AdUtils.showNotification(app, "Hear more of this offer?", "Laylio", null, 0, null);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        runUntil(() -> notifications.getActiveNotifications().length > 0);
        // The id is expected to follow the clock in milliseconds cut to an int. The check
        // subtracts in int arithmetic so it still holds if the cast wraps: the id must be no
        // earlier than the start and less than 100 ms past the time of the check.
        int id = notifications.getActiveNotifications()[0].getId();
        // a later notification gets a later id, so it doesn't replace this one
        assertTrue(id - (int) before >= 0 && id - (int) System.currentTimeMillis() < 100);
    }
}
