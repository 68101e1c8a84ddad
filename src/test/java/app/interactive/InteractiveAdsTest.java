/*
 * Drives interactive ads end to end through the app. Each test restarts the SDK against a local
 * AdServer whose zero-config picks the shake and speech detectors, resumes a login screen and
 * reports a stream playing. It then reports metadata for an ad break that carries an interactive
 * info URL. The tests act as a user would: tapping the button ad, shaking the simulated
 * accelerometer, feeding the JavaScript page's result or speech results. They then check the
 * activity started and the tracking pixels the AdServer received. One AdServer and one
 * GestureServer serve every test, and TrackingEvents from the SDK are collected through a listener
 * registered at each start.
 */
package app.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.vallavio.MainLooper.runUntil;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.obleno.obfuscated.a0.InteractiveAdView;
import com.obleno.obfuscated.config.SdkSettings;
import com.obleno.obfuscated.speech.LexSpeechDetector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ads.sdk.metrics.ActivityLifecycleTracker;
import ads.sdk.metrics.AdEventInfo;
import app.audio.ads.AudioAdSdk;
import app.audio.ads.Metadata;
import app.audio.ads.TrackingEvents;
import app.sensor.SensorCollector;
import app.shake.AccelerometerShakeDetector;
import app.shake.WebSocketDetector;
import app.shake.WebViewShakeDetector;
import obleno.sdk.model.AdMetadata;
import sg.vallavio.laylio2.SplashActivity;
import sg.vallavio.laylio2.login.Laylio2LoginScreen;
import stubs.adserver.AdServer;
import stubs.gesture.GestureServer;

/**
 * Interactive ads as a station's ad break brings them: the stream's ad metadata names the ad
 * stand-in's interactive info, whose button, shake and speech steps run their actions and send
 * their tracking pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveAdsTest {
    /**
     * Static so that one server pair serves the whole class; per-test state, such as the requested
     * detectors and the recorded pixels, is reset in startPlaying.
     */
    private static AdServer ads;
    private static GestureServer gestures;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the SDK's listener callback writes to it while the test reads it during
     * its waits.
     */
    private final List<TrackingEvents> events = Collections.synchronizedList(new ArrayList<>());
    private final TrackingEvents.EventListener listener = events::add;
    private ActivityController<Laylio2LoginScreen> screenController;
    private Laylio2LoginScreen screen;

    @BeforeClass
    public static void startServers() throws Exception {
        ads = AdServer.start();
        gestures = GestureServer.launch();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        ads.stop();
        gestures.stop();
        // The lex.speech property set by the Lex test is cleared so it does not carry into other
        // test classes.
        System.clearProperty("lex.speech");
    }

    /** The station's ad metadata as the stream sends it: the ad's items, its context naming its info. */
    static String adwData(String infoUrl) {
        // The context nests two encodings: the info URL is Base64 encoded and placed after
        // "cmp=42^|i:", then the whole context is encoded again. The items adId 7001 and duration
        // 30000 ms are each encoded alone and followed by a comma.
        String ctx = b64("cmp=42^|i:" + b64(infoUrl));
        return b64("adId=7001") + "," + b64("duration=30000") + "," + b64("ctx=" + ctx) + ",";
    }

    static String b64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /**
     * The app starts (its SDK afresh, with the stand-in's zero-config naming these detectors), a
     * screen is resumed, a station plays and its stream reports an interactive ad break.
     */
    private InteractiveAdController playAdBreak(String shakeDetector, String speechDetector) throws Exception {
        startPlaying(shakeDetector, speechDetector);
        InteractiveAdController controller = AudioAdSdk.instance.interactiveController;
        reportAdBreak();
        // Waits for three detectors; the tests below find these to include the button ad, a shake
        // detector and a speech detector.
        runUntil(() -> controller.detectors.size() == 3);
        return controller;
    }

    /** The app starts, a screen is resumed and a station plays. */
    private void startPlaying(String shakeDetector, String speechDetector) throws Exception {
        // The AdServer serves these detector names in its zero-config, so they must be set before
        // the app starts and fetches it.
        ads.shakeDetector = shakeDetector;
        ads.speechDetector = speechDetector;
        ads.trackingPixels.clear();
        // Clearing the three singletons makes app.onCreate build the SDK, tracker and sensor
        // collector afresh instead of reusing the previous test's.
        AudioAdSdk.instance = null;
        ActivityLifecycleTracker.instance = null;
        SensorCollector.instance = null;
        // The audio permission and a linear acceleration sensor are provided so the speech and
        // accelerometer detectors have something to open.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
        app.onCreate();
        // The zero-config reaches preferences asynchronously. Waiting for the requested speech
        // detector name there confirms that this test's configuration arrived before play starts.
        runUntil(() -> SdkSettings.getInstance().preferences.getString("sdk-interactive-ads-variables", "")
                .contains("<detector>" + speechDetector + "</detector>"));
        // setup() takes the screen through create, start and resume, so it is the resumed screen
        // that the button ad overlays.
        screenController = Robolectric.buildActivity(Laylio2LoginScreen.class).setup();
        screen = screenController.get();
        AudioAdSdk.addEventListener(listener);
        AudioAdSdk.reportPlay(AudioAdSdk.getProperty("http://localhost:18082/live/laylio-fm.m3u8"));
    }

    private static void reportAdBreak() {
        // The info URL points at the AdServer's interactive path, so the steps and their pixels
        // come from that server.
        AudioAdSdk.reportMetadata(new Metadata("StreamTitle", "adwData=" + adwData("http://localhost:" + ads.port() + AdServer.INTERACTIVE_PATH + "info")));
    }

    @After
    public void stopPlaying() {
        // Play is stopped after each test so the break does not stay active when the next test
        // starts the app.
        AudioAdSdk.reportStop();
    }

    private Intent startedActivity() throws InterruptedException {
        // peek waits without consuming; get then removes the intent, so a later call waits for the
        // next activity.
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private Uri pixel(String name) throws InterruptedException {
        // Matching is by prefix, so "button1" would also match any pixel name that begins with it.
        // The path gets a host only so that Uri can parse its query.
        runUntil(() -> ads.trackingPixels.stream().anyMatch(p -> p.startsWith(AdServer.INTERACTIVE_PATH + "track/" + name)));
        return Uri.parse("http://localhost" + ads.trackingPixels.stream().filter(p -> p.startsWith(AdServer.INTERACTIVE_PATH + "track/" + name)).findFirst().get());
    }

    private static <T> T detector(InteractiveAdController controller, Class<T> type) {
        // Returns the first detector of the type, or null when none is active, which the tests use
        // to check that a detector is absent.
        return type.cast(controller.detectors.stream().filter(type::isInstance).findFirst().orElse(null));
    }

    private static void shake(SensorManager sensors) {
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        // 24 events 16,666,667 ns apart arrive at 60 Hz and span 23 × 16.67 ms ≈ 383 ms. Each has
        // a strong x value of 20 against 1 on the other axes.
        for (int i = 0; i < 24; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setValues(new float[]{20, 1, 1}).setTimestamp(i * 16_666_667L).build());
        }
    }

    /** The button ad shown over the screen, null when none is. */
    private InteractiveAdView buttonAd() {
        ViewGroup content = screen.findViewById(android.R.id.content);
        InteractiveAdView adView = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            // If several ad views are attached, the last one found is returned.
            if (content.getChildAt(i) instanceof InteractiveAdView) {
                adView = (InteractiveAdView) content.getChildAt(i);
            }
        }
        return adView;
    }

    /** A tap on the button ad's browse button opens the offer and sends its pixels. */
    private void browse(InteractiveAdView adView) throws InterruptedException {
        Button browse = null;
        for (int i = 0; i < adView.getChildCount(); i++) {
            View child = adView.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals("browse")) {
                browse = (Button) child;
            }
        }
        // The tap is expected to open the offer in a browser and remove the ad view from the
        // screen. It should also send the button1 pixel, followed by browse-started carrying the
        // opened URL.
        browse.performClick();

        Intent browser = startedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:" + ads.port() + "/interactive/offer?from=button", browser.getDataString());
        assertNull(adView.getParent());
        pixel("button1");
        assertEquals("http://localhost:" + ads.port() + "/interactive/offer?from=button", pixel("browse-started").getQueryParameter("url"));
    }

    @Test
    public void theButtonAdShowsOverTheResumedScreenAndItsTapOpensTheBrowser() throws Exception {
        playAdBreak("native", "native");
        browse(buttonAd());
    }

    @Test
    public void aBreakInTheBackgroundPostsItsNotificationAndShowsTheButtonAdBackInTheAppUntilItEnds() throws Exception {
        startPlaying("native", "native");
        // The screen is paused and stopped before the break is reported, so no resumed screen can
        // take the button ad and a notification is posted instead.
        screenController.pause().stop();
        InteractiveAdController controller = AudioAdSdk.instance.interactiveController;
        reportAdBreak();
        runUntil(() -> controller.detectors.size() == 3);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        runUntil(() -> notifications.getActiveNotifications().length > 0);
        Notification posted = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("interactive_ads", posted.getChannelId());
        assertEquals("Laylio", shadowOf(posted).getContentTitle());
        assertEquals("Hear more of this offer?", shadowOf(posted).getContentText());
        // The notification's content intent leads back through SplashActivity, and no ad view is
        // attached while the app is in the background.
        Intent back = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
        assertNull(buttonAd());

        // Returning to the screen while the break lasts shows the button ad with its prompt,
        // browse and skip labels.
        screenController.restart().resume();
        InteractiveAdView adView = buttonAd();
        assertNotNull(adView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adView.getChildCount(); i++) {
            if (adView.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) adView.getChildAt(i)).getText().toString());
            }
        }
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Hear more of this offer?", "browse", "skip")));
        browse(adView);

        // once the break is over, nothing shows on the way back
        screenController.pause().stop();
        // The break's duration item is 30000 ms, so idling the main looper for 31 s runs past its
        // end, and the controller is expected to drop its detectors.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        runUntil(() -> controller.detectors.isEmpty());
        screenController.restart().resume();
        assertNull(buttonAd());
    }

    @Test
    public void skipPostsAdSkippedWithItsReconnectUrlToARegisteredListener() throws Exception {
        InteractiveAdController controller = playAdBreak("native", "native");
        assertEquals("7001", controller.adId);
        // The button ad is reached through its detector rather than through the screen's views.
        InteractiveAdView adView = controller.detectors.stream().filter(d -> d instanceof app.ads.interactive.InteractiveAd)
                .map(d -> ((app.ads.interactive.InteractiveAd) d).getAdView()).findFirst().get();
        for (int i = 0; i < adView.getChildCount(); i++) {
            if (adView.getChildAt(i) instanceof Button && ((Button) adView.getChildAt(i)).getText().toString().equals("skip")) {
                adView.getChildAt(i).performClick();
            }
        }

        // The skip reaches the registered listener as AD_SKIPPED, and its ad data carries the
        // reconnect URL.
        runUntil(() -> events.stream().anyMatch(e -> ((AdEventInfo) e).eventType == TrackingEvents.TrackingEvent.AD_SKIPPED));
        AdEventInfo skipped = (AdEventInfo) events.stream().filter(e -> ((AdEventInfo) e).eventType == TrackingEvents.TrackingEvent.AD_SKIPPED).findFirst().get();
        Uri reconnect = Uri.parse(((AdMetadata) skipped.adData).adBreakInfo.reconnectUrl.toString());
        // The reconnect URL keeps the played stream's path and adds the skipped ad id 7001 and the
        // player id.
        assertEquals("7001", reconnect.getQueryParameter("aw_0_ais.skipad"));
        assertEquals("laylio2-android", reconnect.getQueryParameter("aw_0_1st.playerId"));
        assertEquals("/live/laylio-fm.m3u8", reconnect.getPath());
        pixel("skip");
    }

    @Test
    public void aShakeWithTheAccelerometerRunsTheShakeStepsAction() throws Exception {
        InteractiveAdController controller = playAdBreak("native", "native");
        assertNotNull(detector(controller, AccelerometerShakeDetector.class));
        // The simulated shake feeds the accelerometer detector, which is expected to run the shake
        // step's dial action.
        shake(app.getSystemService(SensorManager.class));

        Intent dial = startedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+6560001234", dial.getDataString());
        // The shake pixel carries a shake time offset, and the call pixel repeats the dialled
        // number.
        assertNotNull(pixel("shake-detected").getQueryParameter("shakeTimeOffset"));
        assertEquals("+6560001234", pixel("call-started").getQueryParameter("phoneNumber"));
    }

    @Test
    public void aShakeThroughTheGestureServiceRunsTheShakeStepsAction() throws Exception {
        // With the service detector, the same sensor events go to the GestureServer, and its
        // answer is expected to run the same dial action; no accelerometer detector is created.
        InteractiveAdController controller = playAdBreak("service", "native");
        assertNotNull(detector(controller, WebSocketDetector.class));
        assertNull(detector(controller, AccelerometerShakeDetector.class));
        shake(app.getSystemService(SensorManager.class));

        Intent dial = startedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        pixel("shake-detected");
    }

    @Test
    public void theJavaScriptDetectorLoadsTheServedPageAndItsResultRunsTheAction() throws Exception {
        InteractiveAdController controller = playAdBreak("javascript", "native");
        WebViewShakeDetector detector = detector(controller, WebViewShakeDetector.class);
        // The WebView may not exist yet, so the test waits for it before reading the page it
        // loaded from the AdServer's interactive path.
        runUntil(() -> detector.webView != null);
        WebView page = detector.webView;
        assertEquals("http://localhost:" + ads.port() + "/interactive/shake.html", shadowOf(page).getLastLoadedUrl());
        // no JavaScript runs here: the host reports what the page reports on a shake
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mraid://shakeDetected");

        // The overridden mraid URL counts as a detection and runs the dial action.
        assertEquals(Intent.ACTION_DIAL, startedActivity().getAction());
        pixel("shake-detected");
        // closed on the detection, a second close is harmless
        detector.close();
    }

    @Test
    public void aSpokenKeywordRunsTheSpeechStepsAction() throws Exception {
        playAdBreak("native", "native");
        // The recognizer must exist and have been started with an intent before results can be fed
        // to it.
        runUntil(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null
                && shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent() != null);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        Bundle results = new Bundle();
        // The phrase is expected to match a keyword of the speech step, which runs its email
        // action; the speech pixel carries the whole phrase, not only the keyword.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("oh yes please")));
        shadowOf(recognizer).triggerOnResults(results);

        Intent mail = startedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:offers@laylio.example", mail.getDataString());
        assertEquals("oh yes please", pixel("speech-detected").getQueryParameter("aw_0_awz.triggerKeyword"));
        assertEquals("Your offer", pixel("email-started").getQueryParameter("subject"));
    }

    @Test
    public void lexHearsTheWordsOfItsSettingAndOnlyAKeywordRunsTheAction() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // LexSpeechDetector hears the text of the lex.speech property. A phrase with no keyword
        // should end the detector without starting any activity.
        System.setProperty("lex.speech", "no thanks");
        InteractiveAdController controller = playAdBreak("native", "lex");
        assertNotNull(detector(controller, LexSpeechDetector.class));
        // The detector leaving the list shows it has finished listening, and nothing was started
        // for the non-matching phrase.
        runUntil(() -> detector(controller, LexSpeechDetector.class) == null);
        assertNull(shadowOf(app).peekNextStartedActivity());

        // With a matching phrase set, a fresh break is reported so that a new Lex detector starts
        // and hears it.
        System.setProperty("lex.speech", "Tell me more");
        reportAdBreak();
        runUntil(() -> detector(controller, LexSpeechDetector.class) != null);
        Intent mail = startedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Tell me more", pixel("speech-detected").getQueryParameter("aw_0_awz.triggerKeyword"));
    }
}
