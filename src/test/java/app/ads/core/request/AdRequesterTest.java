/*
 * Drives AdRequester through the SDK's ads manager against an ad server started once for the whole
 * class, and also parses VAST documents given inline. The request helper fills an AdRequestInfo,
 * hands it to requestAds, then waits until a callback has stored either the ads or the error in
 * fields, so each test reads its result in sequence. Tests reach AdRequester's package-level
 * members by casting the manager, which is why the class sits in that package. The player is given
 * to the SDK only in the playback part of the first test and is cleared after every test.
 */
package app.ads.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ads.vast.parse.AdFactory;
import ads.vast.parse.CompositeAd;
import app.ads.api.model.AdItem;
import app.ads.api.model.AdRequestInfo;
import app.ads.api.model.callback.AdsCallback;
import app.ads.model.AdRequest;
import app.ads.response.AdSpec;
import app.ads.response2.Tracker;
import app.ads.url.XmlUtils;
import app.audio.ads.AudioAdSdk;
import app.audio.ads.SdkError;
import app.audio.ads.Sides;
import app.audio.ads.player.AdPlayer;
import sg.vallavio.MainLooper;
import stubs.adserver.AdServer;

/**
 * Client-side ad requests as a caller makes them, on the ad stand-in's zones, and the VAST forms
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequesterTest {
    /**
     * Shared by all tests; its trackingPixels records the pixel paths the SDK has hit, which the
     * tests poll.
     */
    private static AdServer server;

    private ArrayList<AdItem> ads;
    private SdkError error;
    /**
     * One-element array so the lambda below can read a value the test changes; the checks treat it
     * as the playhead in milliseconds, e.g. 1000 where the spot starts at 1 s.
     */
    private final long[] position = {0};
    /** The caller's player, held here as the SDK holds it weakly. */
    private final AdPlayer player = () -> position[0];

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

    @After
    public void forgetThePlayer() {
        // Cleared after every test so no test requests ads with a player left from an earlier one.
        AudioAdSdk.setAdPlayer(null);
    }

    /**
     * Returns the first loaded item cast to AdRequest, or null when onError answered, in which
     * case error holds the reason.
     */
    private AdRequest request(AdRequestInfo.AdFormat format, String protocolVersion, String zone) throws InterruptedException {
        AdRequestInfo info = new AdRequestInfo();
        info.format = format;
        info.protocolVersion = protocolVersion;
        info.zoneId = zone;
        info.referrer = "http://laylio.example/";
        // Cleared first: the wait ends as soon as either is non-null, so a leftover from the
        // previous request would end it before this one answers.
        ads = null;
        error = null;
        AudioAdSdk.getAdsManager().requestAds(info, new AdsCallback() {
            @Override
            public void onAdsLoaded(ArrayList<AdItem> loaded) {
                ads = loaded;
            }

            @Override
            public void onError(SdkError sdkError) {
                error = sdkError;
            }
        });
        MainLooper.runUntil(() -> ads != null || error != null);
        return ads != null ? (AdRequest) ads.get(0) : null;
    }

    private static List<String> urls(List<Tracker> trackers) {
        List<String> urls = new ArrayList<>();
        for (Tracker tracker : trackers) {
            urls.add(tracker.baseUrl);
        }
        return urls;
    }

    private static List<String> urls(AdRequest ad, String event) {
        return urls(ad.adResponse.getEvents(event));
    }

    /**
     * The SDK must hand out an AdRequester for this cast, and so these tests, to work.
     */
    private AdRequester requester() {
        return (AdRequester) AudioAdSdk.getAdsManager();
    }

    /**
     * One start entry listing the given URLs, the map shape mergeTrackingEvents takes for both
     * wrapper and ad.
     */
    private static HashMap<String, Object> startPixels(String... urls) {
        HashMap<String, Object> events = new HashMap<>();
        events.put("start", new ArrayList<>(Arrays.asList(urls)));
        return events;
    }

    @Test
    public void aCallersRequestsGetTheZonesAdsAndThePixelsFireAsTheAdPlays() throws Exception {
        String track = "http://ads.obleno.com/track/";

        // Zone 102 answers with a wrapper around spot-101: the merged ad plays spot-101's media,
        // lists the wrapper's impression before the spot's, and has both start pixels, compared as
        // sets since their order is not checked.
        AdRequest wrapped = request(AdRequestInfo.AdFormat.VAST, "4.0", "102");
        assertTrue(requester().requestUrl.startsWith("http://ads.obleno.com/vast/4.0/request/102?"));
        assertEquals("http://ads.obleno.com/media/spot-101.mp3", wrapped.mediaFiles.get(0).url);
        assertEquals(Arrays.asList(track + "wrapper-102/impression", track + "spot-101/impression"), urls(wrapped.adResponse.data.trackers));
        assertEquals(new TreeSet<>(Arrays.asList(track + "wrapper-102/start", track + "spot-101/start")), new TreeSet<>(urls(wrapped, "start")));
        assertEquals(4, wrapped.durationSeconds);
        assertEquals(1, wrapped.startSeconds);
        assertEquals(1, wrapped.adEvents.events.size());

        // a zone named by its alias is asked for by that alias
        assertEquals(null, request(AdRequestInfo.AdFormat.VAST, "4.0", "laylio-spots"));
        // The request fails, yet requestUrl keeps the URL that was built, so the alias can still
        // be read from its zone-alias parameter.
        assertEquals("laylio-spots", Uri.parse(requester().requestUrl).getQueryParameter("aw_0_1st.zonealias"));

        AdRequest daast = request(AdRequestInfo.AdFormat.DAAST, "1.0", "201");
        assertEquals("http://ads.obleno.com/media/daast-201.mp3", daast.mediaFiles.get(0).url);
        assertEquals(6, daast.durationSeconds);
        assertEquals(Arrays.asList(track + "daast-201/impression"), urls(daast.adResponse.data.trackers));
        assertEquals(Arrays.asList(track + "daast-201/complete"), urls(daast, "complete"));
        // Waits until the server has logged a hit on daast-201's request-error pixel.
        MainLooper.runUntil(() -> server.trackingPixels.contains("/track/daast-201/request-error"));

        assertEquals(null, request(AdRequestInfo.AdFormat.VAST, "3.0", "103"));
        assertNotNull(error);

        // the caller plays its ads on its player: the spot sits 1 s in and lasts 4 s
        AudioAdSdk.setAdPlayer(player);
        // This 3.0 request goes to the delivery script, with the request type and zone id carried
        // as query parameters rather than in the path.
        AdRequest spot = request(AdRequestInfo.AdFormat.VAST, "3.0", "101");
        Uri asked = Uri.parse(requester().requestUrl);
        assertEquals("/www/delivery/swfIndex.php", asked.getPath());
        assertEquals("AdsSetup", asked.getQueryParameter("aw_0_1st.reqtype"));
        assertEquals("101", asked.getQueryParameter("aw_0_1st.zoneid"));
        assertEquals("audio/mpeg", spot.mediaFiles.get(0).type);
        assertEquals(4, spot.durationSeconds);
        assertEquals(1, spot.startSeconds);
        assertEquals(Arrays.asList(track + "spot-101/impression"), urls(spot.adResponse.data.trackers));
        // Config keys are the lower-cased event names, while the pixel paths below keep VAST's
        // casing, such as firstQuartile.
        assertEquals(new TreeSet<>(Arrays.asList("creativeview", "start", "firstquartile", "midpoint", "thirdquartile", "complete")),
                spot.adResponse.data.config.keySet());
        assertEquals(Arrays.asList(track + "spot-101/midpoint"), urls(spot, "midpoint"));

        // Each row is a playhead position in milliseconds, then the pixels due there: the spot
        // starts at 1 s and lasts 4 s, so its quarters fall at 2000, 3000 and 4000 and complete at
        // 5000.
        String[][] plays = {{"1000", "creativeView", "impression", "start"}, {"2000", "firstQuartile"}, {"3000", "midpoint"},
                {"4000", "thirdQuartile"}, {"5000", "complete"}};
        for (String[] play : plays) {
            // Lets 500 ms of looper time and some real time pass with the playhead unchanged, so a
            // pixel fired by elapsed time alone would show up in the check below.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            for (int i = 1; i < play.length; i++) {
                assertFalse(server.trackingPixels.contains("/track/spot-101/" + play[i]));
            }
            // Moving the playhead is what must fire the row's pixels; each is then awaited in
            // turn.
            position[0] = Long.parseLong(play[0]);
            for (int i = 1; i < play.length; i++) {
                String pixel = "/track/spot-101/" + play[i];
                MainLooper.runUntil(() -> server.trackingPixels.contains(pixel));
            }
        }
    }

    /**
     * An ad with only a NonLinear creative and one with only a Companion both survive parsing, in
     * document order, each with its own impression pixel.
     */
    @Test
    public void adsWithOnlyNonLinearOrOnlyCompanionCreativesAreKept() {
        String vast = "<VAST version=\"3.0\">"
                + "<Ad id=\"banner\"><InLine><AdSystem>s</AdSystem><Impression>http://ads.obleno.com/track/banner</Impression><Creatives><Creative>"
                + "<NonLinearAds><NonLinear><StaticResource creativeType=\"image/png\">http://ads.obleno.com/b.png</StaticResource></NonLinear>"
                + "</NonLinearAds></Creative></Creatives></InLine></Ad>"
                + "<Ad id=\"companion\"><InLine><AdSystem>s</AdSystem><Impression>http://ads.obleno.com/track/companion</Impression><Creatives>"
                + "<Creative><CompanionAds><Companion width=\"300\" height=\"250\"><StaticResource creativeType=\"image/png\">"
                + "http://ads.obleno.com/c.png</StaticResource></Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>";
        ArrayList<AdItem> parsed = requester().parseStream(new ByteArrayInputStream(vast.getBytes(StandardCharsets.UTF_8)), Sides.Side.CLIENT_SIDE);
        assertEquals(2, parsed.size());
        assertEquals("banner", ((AdRequest) parsed.get(0)).adId);
        assertEquals(Arrays.asList("http://ads.obleno.com/track/banner"), urls(((AdRequest) parsed.get(0)).adResponse.data.trackers));
        assertEquals(Arrays.asList("http://ads.obleno.com/track/companion"), urls(((AdRequest) parsed.get(1)).adResponse.data.trackers));
    }

    @Test
    public void aWrappersMergedAdKeepsBothErrorPixelsAndItsExtensionsText() {
        String wrapper = "<VAST version=\"3.0\"><Ad id=\"w\"><Wrapper><AdSystem>w</AdSystem>"
                + "<VASTAdTagURI>http://ads.obleno.com/vast/4.0/request/101</VASTAdTagURI><Error>http://ads.obleno.com/track/w/error</Error>"
                + "<Impression>http://ads.obleno.com/track/w</Impression>"
                + "<Extensions><Extension type=\"AdServer\"><AdContext>wrapper-context</AdContext></Extension></Extensions></Wrapper></Ad></VAST>";
        AdRequester requester = requester();
        // The wrapper's tag URI points at the server's 4.0 request for 101, so parsing fetches
        // spot-101 and yields a single merged ad.
        assertEquals(1, requester.parseStream(new ByteArrayInputStream(wrapper.getBytes(StandardCharsets.UTF_8)), Sides.Side.CLIENT_SIDE).size());
        AdSpec merged = (AdSpec) requester.adHandler.ad.getCreatives(requester.responseKey).get(0);
        Set<String> errors = new TreeSet<>(urls(merged.images));
        // The merged ad's images hold the error pixels of both the wrapper and the fetched spot.
        assertEquals(new TreeSet<>(Arrays.asList("http://ads.obleno.com/track/w/error", "http://ads.obleno.com/track/spot-101/error")), errors);
        // The message argument shows the click URL when the check fails.
        assertTrue(merged.clickUrl, merged.clickUrl.startsWith("laylio-spot") && merged.clickUrl.endsWith("wrapper-context"));

        // each of the wrapper's ads gets the wrapper's pixels and its own, not an earlier ad's
        HashMap<String, Object> wrapperPixels = startPixels("w");
        CompositeAd composite = new CompositeAd();
        // Both calls get the same wrapperPixels map: had the first merge added a to its list, the
        // second would give w, a, b instead of w, b.
        assertEquals(Arrays.asList("w", "a"), composite.mergeTrackingEvents(wrapperPixels, startPixels("a")).get("start"));
        assertEquals(Arrays.asList("w", "b"), composite.mergeTrackingEvents(wrapperPixels, startPixels("b")).get("start"));
    }

    @Test
    public void anAdWithoutWrapperOrInLineIsLeftOutAndAStrayPercentInItsParametersKeepsTheAd() throws Exception {
        String noForm = "<Ad id=\"none\"><Impression>http://ads.obleno.com/track/none</Impression></Ad>";
        // A document whose only ad has neither Wrapper nor InLine parses to null.
        assertEquals(null, AdFactory.parse(XmlUtils.parseXml(new ByteArrayInputStream(("<VAST version=\"3.0\">" + noForm + "</VAST>")
                .getBytes(StandardCharsets.UTF_8))), Sides.Side.CLIENT_SIDE));

        String vast = "<VAST version=\"3.0\">" + noForm + "<Ad id=\"sale\"><InLine><AdSystem>s</AdSystem>"
                + "<Impression>http://ads.obleno.com/track/sale</Impression><AdParameters>50% off</AdParameters></InLine></Ad></VAST>";
        // Beside such an ad, only the inline sale ad is kept, and a percent sign followed by a
        // space in its AdParameters does not drop it.
        ArrayList<AdItem> parsed = requester().parseStream(new ByteArrayInputStream(vast.getBytes(StandardCharsets.UTF_8)), Sides.Side.CLIENT_SIDE);
        assertEquals(1, parsed.size());
        assertEquals("sale", ((AdRequest) parsed.get(0)).adId);
    }

    @Test
    public void everyVastVersionHasARequestPath() {
        AdRequester requester = requester();
        // The older path ends in '?' so parameters follow at once; the 4.0 path has none, since
        // the zone id and '?' come after it, as the 102 request URL shows.
        assertEquals("/www/delivery/swfIndex.php?", requester.requestPath(AdRequestInfo.AdFormat.VAST, AdRequestInfo.ProtocolVersion.V10));
        assertEquals("/vast/4.0/request", requester.requestPath(AdRequestInfo.AdFormat.VAST, AdRequestInfo.ProtocolVersion.V40));
    }
}
