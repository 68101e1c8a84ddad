/*
 * Builds ad request URLs from an AdRequestInfo, fetches and parses the ad response through an
 * AdLoader, and hands the resulting AdItem list to the caller's callbacks. fetchAd wraps the work
 * in an AdListener run on a new daemon thread: its onFailure calls buildRequestUrl, which either
 * sends a ready-made adUrl or assembles a query from the request fields and a persisted session
 * id, and its onSuccess reports the stored results or error. sendRequest and parseStream lock on
 * one shared string, rebuild the loader with setupHandler, and read back the ads field that the
 * loader's listener fills. When an ad player exists, trackOnPlayer schedules each ad's tracking
 * pixels on a main-thread handler against the player's position.
 */
package app.ads.core.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.audio.ads.AudioAdSdk;
import app.audio.ads.SdkError;
import app.audio.ads.ServerConfig;
import app.audio.ads.Sides;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.audio.ads.player.AdPlayer;
import app.ads.api.model.AdItem;
import app.ads.api.model.AdRequestInfo;
import app.ads.api.model.AdSlotEntry;
import app.ads.api.model.AdsManager;
import app.ads.api.model.callback.AdItemCallback;
import app.ads.api.model.callback.AdsCallback;
import app.ads.api.model.media.vast.MediaFile;
import app.ads.media.CompanionAd;
import ads.sdk.metrics.SdkMarker;
import app.ads.model.AdRequest;
import app.ads.model.AdSettings;
import app.ads.core.net.AdLoader;
import ads.vast.parse.AdFactory;
import app.ads.response.AdSpec;
import app.ads.AdSlot;
import f.a.a.mainthread.CallbackDispatcher;
import app.ad.listener.AdListener;
import app.ads.util.LogHelper;
import app.ads.response2.Tracker;
import app.ads.response2.TrackingDispatcher;
import app.ads.response2.TrackingEvent;
import app.ads.response2.TrackingModel;
import app.ads.url.AdUtils;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * One instance keeps the last request's ads, URL, byte count and elapsed time in public fields, so
 * these always reflect whichever request on this instance ran last.
 */
public class AdRequester implements AdsManager {
    /**
     * Written by the loader listener built in setupHandler; it is null, or a non-empty list of
     * AdRequest objects.
     */
    public ArrayList<AdItem> ads;
    public Context context;
    public long duration;
    /**
     * The key fields below name the entries in the logged request events; they are not request
     * data.
     */
    public String durationKey = "duration";
    public int dataLength;
    public String adsReceivedKey = "adsReceived";
    public String dataLengthKey = "dataLength";
    public String requestUrl;
    public String requestUrlKey = "requestURL";
    public String errorKey = "error";
    /**
     * Static, so all instances share one session flag; every constructor call resets it, which
     * makes the next request start a fresh session id.
     */
    public static boolean sessionStarted;
    public String sessionId = "";
    public Thread requestThread;
    public AdLoader adHandler;
    /**
     * Passed to getCreatives to select this request's creatives; setupHandler replaces it for each
     * request.
     */
    public AdSlot responseKey;
    /**
     * Bound to the main looper, so every tracking runnable from trackOnPlayer runs on the main
     * thread.
     */
    public Handler handler;

    /**
     * Returns a string literal, and Java interns literals, so every instance that synchronizes on
     * this value shares a single lock; it doubles as the log tag.
     */
    public static String getTag() {
        return "b";
    }

    public AdRequester(Context context, SdkMarker sdkMarker) {
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        // Creates the files-directory subfolder if it is absent; mkdirs' result is not checked, so
        // an existing folder is fine.
        File deliveredAds = new File(context.getFilesDir(), "obleno/podcastVast");
        deliveredAds.mkdirs();
        sessionStarted = false;
    }

    /**
     * Static entry point so the runnable posted from fetchAd can start the thread on a given
     * instance.
     */
    public static void startAsync(AdRequester requester, AdListener adListener, boolean daemon, String threadName) {
        requester.startThread(adListener, daemon, threadName);
    }

    @Override
    public synchronized void requestAds(AdRequestInfo adRequestInfo, AdsCallback audioAdCallback) {
        // The instance lock is held only while fetchAd schedules the work; the request itself runs
        // later on another thread.
        fetchAd(adRequestInfo, audioAdCallback, null);
    }

    // Picks the request path from the ordinals of the format and the protocol version.
    public final String requestPath(AdRequestInfo.AdFormat adFormat, AdRequestInfo.ProtocolVersion protocolVersion) {
        // Depends on enum declaration order: reordering the constants of either enum changes the
        // path chosen. Format ordinal 1 gets the same path whatever the version.
        switch (adFormat.ordinal()) {
            case 0:
                switch (protocolVersion.ordinal()) {
                    case 0:
                        return "/vast/4.0/request";
                    case 1:
                    case 2:
                    case 3:
                        return "/www/delivery/swfIndex.php?";
                    default:
                        return null;
                }
            case 1:
                return "/daastIndex?";
            default:
                return null;
        }
    }

    /**
     * Returns null without raising an error when a required input is missing, so the caller sees
     * no results and no error.
     */
    public final ArrayList<AdItem> buildRequestUrl(AdRequestInfo adRequestInfo) throws UnsupportedEncodingException {
        AdSettings sdkSettings;
        boolean isVast;
        Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.m.b", "requestAd");
        if (adRequestInfo instanceof AdSettings) {
            sdkSettings = (AdSettings) adRequestInfo;
        } else {
            sdkSettings = null;
        }
        // An AdSettings with a non-empty adUrl skips all URL building and validation and is
        // fetched as is, on its own side.
        if ((adRequestInfo instanceof AdSettings) && sdkSettings.adUrl != null && !sdkSettings.adUrl.isEmpty()) {
            return sendRequest(sdkSettings.adUrl, sdkSettings.side, adRequestInfo.timeoutMs);
        }
        // Uses contains, not startsWith, so a referrer with a scheme anywhere in it passes.
        if (adRequestInfo.referrer == null || !(adRequestInfo.referrer.contains("http://") || adRequestInfo.referrer.contains("https://"))) {
            return null;
        }
        // At least one of adSlots, zoneId or zoneAlias must be present; otherwise there is nothing
        // to target.
        if (!(adRequestInfo.adSlots != null && adRequestInfo.adSlots.size() > 0) && ((!(adRequestInfo.zoneId != null && !adRequestInfo.zoneId.isEmpty())) && (!(adRequestInfo.zoneAlias != null && !adRequestInfo.zoneAlias.isEmpty())))) {
            return null;
        }
        ServerConfig clientConfig = AudioAdSdk.getConfig();
        // The configured server must be set and contain the expected domain suffix; any other host
        // yields no request.
        if (clientConfig == null || clientConfig.server == null || clientConfig.server.isEmpty() || !clientConfig.server.contains(".obleno.com")) {
            return null;
        }
        String url = clientConfig.getProtocolName() + "://";
        AdRequestInfo.AdFormat adFormat = adRequestInfo.format;
        // Only VAST at version V40 takes the new path; VAST at other versions and DAAST use the
        // legacy query format below. protocolVersion holds a raw value, hence the comparison with
        // V40.value and fromValue below.
        if (adRequestInfo.format == AdRequestInfo.AdFormat.VAST && adRequestInfo.protocolVersion.equals(AdRequestInfo.ProtocolVersion.V40.value)) {
            isVast = true;
        } else {
            isVast = false;
        }
        // When slots are given their joined form replaces zoneId on the caller's own
        // AdRequestInfo, so a zoneId set by the caller is lost.
        String makeZoneId = AdSlotEntry.joinSlots(adRequestInfo.adSlots);
        if (makeZoneId != null) {
            adRequestInfo.zoneId = makeZoneId;
        }
        if (isVast) {
            // URLEncoder leaves letters, digits, dots and hyphens alone, so a normal host name
            // passes through unchanged.
            url = url.concat(URLEncoder.encode(clientConfig.server, "UTF-8") + (requestPath(adFormat, AdRequestInfo.ProtocolVersion.fromValue(adRequestInfo.protocolVersion))));
            if (adRequestInfo.zoneId == null || adRequestInfo.zoneId.isEmpty()) {
                return null;
            }
            boolean useAliasUrl = false;
            try {
                // Only the parse outcome matters: "1234" goes into the path as "/1234", while
                // "news", "12a" or a number too big for int, such as "99999999999", fails and is
                // sent as a zone alias instead.
                Integer.parseInt(adRequestInfo.zoneId);
            } catch (Throwable th) {
                useAliasUrl = true;
            }
            if (useAliasUrl) {
                url = LogHelper.appendUrlEncoded(adRequestInfo.zoneId, "UTF-8", LogHelper.newBuilder("?aw_0_1st.zonealias="), "&", url);
            } else {
                url = LogHelper.appendUrlEncoded(adRequestInfo.zoneId, "UTF-8", LogHelper.newBuilder("/"), "?", url);
            }
        } else {
            // The legacy format puts everything in the query: request type, protocol version, SDK
            // user agent, then the zone.
            url = (url + (URLEncoder.encode(clientConfig.server, "UTF-8") + "" + requestPath(adFormat, AdRequestInfo.ProtocolVersion.fromValue(adRequestInfo.protocolVersion)))) + "aw_0_1st.reqtype=";
            String requestType = null;
            // VAST maps to AdsSetup and DAAST to AdRequest.
            if (adFormat == AdRequestInfo.AdFormat.VAST) {
                requestType = "AdsSetup";
            } else if (adFormat == AdRequestInfo.AdFormat.DAAST) {
                requestType = "AdRequest";
            }
            url = url + requestType;
            url = ((url + "&") + "aw_0_1st.protocolversion" + "=") + adRequestInfo.protocolVersion.toString();
            url = url + "&componentVersion=SDK_" + URLEncoder.encode(AudioAdSdk.getUserAgent(), "UTF-8");
            // A zone id wins over a zone alias; only one of the two is sent.
            if (adRequestInfo.zoneId != null && !adRequestInfo.zoneId.isEmpty()) {
                url = LogHelper.appendUrlEncoded(adRequestInfo.zoneId, "UTF-8", LogHelper.newBuilder("&aw_0_1st.zoneid="), "&", url);
            } else if (adRequestInfo.zoneAlias != null && !adRequestInfo.zoneAlias.isEmpty()) {
                url = LogHelper.appendUrlEncoded(adRequestInfo.zoneAlias, "UTF-8", LogHelper.newBuilder("&aw_0_1st.zonealias="), "&", url);
            }
        }
        // These request fields are dereferenced without null checks; a null one throws, and
        // onFailure turns that into the request error.
        if (!adRequestInfo.tags.isEmpty()) {
            url = LogHelper.appendUrlEncoded(adRequestInfo.tags, "UTF-8", LogHelper.newBuilder("tagsArray="), "&", url);
        }
        // Zero means no limit and sends nothing; the parameter is maxduration on the VAST 4.0 path
        // and duration on the legacy one.
        if (adRequestInfo.maxDuration != 0) {
            int duration = adRequestInfo.maxDuration;
            if (isVast) {
                url = url.concat("aw_0_1st.maxduration=" + URLEncoder.encode(String.valueOf(duration), "UTF-8") + "&");
            } else {
                url = url.concat("aw_0_1st.duration=" + URLEncoder.encode(String.valueOf(duration), "UTF-8") + "&");
            }
        }
        // The protocol answer is sent only for DAAST requests.
        if (adRequestInfo.format == AdRequestInfo.AdFormat.DAAST && adRequestInfo.protocolAnswer != null) {
            url = url.concat("&aw_0_1st.protocolanswer=" + URLEncoder.encode(adRequestInfo.protocolAnswer.toString(), "UTF-8") + "&");
        }
        url = url.concat("aw_0_1st.sessionid=");
        // Millisecond clock followed by a random number from 0 to 999, with no padding: a clock of
        // 5000 and a draw of 42 give "500042".
        sessionId = System.currentTimeMillis() + "" + new Random().nextInt(1000);
        SharedPreferences preferences = this.context.getSharedPreferences("OblenoSessionId", Context.MODE_PRIVATE);
        SharedPreferences preferencesSessionTime = this.context.getSharedPreferences("OblenoTimeId", Context.MODE_PRIVATE);
        // The stored time and the difference from now are only logged; they do not affect which
        // session id is used.
        long sessionTime = preferencesSessionTime.getLong("OblenoTimeId", System.currentTimeMillis());
        long diff = System.currentTimeMillis() - sessionTime;
        Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.m.b", "_sessionTime=" + sessionTime);
        Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.m.b", "diff=" + diff);
        // The first request after construction always stores its fresh id and the current time and
        // sets the shared flag.
        if (!sessionStarted) {
            Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.m.b", "_sessionId generate new value");
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            SharedPreferences.Editor timePreferencesEditor = preferencesSessionTime.edit();
            preferencesEditor.remove("OblenoSessionId");
            preferencesEditor.putString("OblenoSessionId", sessionId);
            preferencesEditor.apply();
            timePreferencesEditor.remove("OblenoTimeId");
            timePreferencesEditor.putLong("OblenoTimeId", System.currentTimeMillis());
            timePreferencesEditor.apply();
            sessionStarted = true;
        } else {
            Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.m.b", "_sessionId read last value");
            // The fresh id is the default, so a mismatch means a stored id exists and is reused,
            // with its time refreshed; a match means nothing was stored and the fresh id is
            // written instead.
            String instanceSessionId = preferences.getString("OblenoSessionId", sessionId);
            if (!instanceSessionId.equals(sessionId)) {
                sessionId = instanceSessionId;
                Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.m.b", "we use the last sessionId:" + sessionId);
                long currentTimeMillis = System.currentTimeMillis();
                Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.m.b", "we update the currentTimeMillis:" + currentTimeMillis);
                SharedPreferences.Editor timePreferencesEditor = preferencesSessionTime.edit();
                timePreferencesEditor.remove("OblenoTimeId");
                timePreferencesEditor.putLong("OblenoTimeId", currentTimeMillis);
                timePreferencesEditor.apply();
            } else {
                Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.m.b", "_sessionId write new value");
                SharedPreferences.Editor preferencesEditor = preferences.edit();
                SharedPreferences.Editor timePreferencesEditor = preferencesSessionTime.edit();
                preferencesEditor.remove("OblenoSessionId");
                preferencesEditor.putString("OblenoSessionId", sessionId);
                preferencesEditor.apply();
                timePreferencesEditor.remove("OblenoTimeId");
                timePreferencesEditor.putLong("OblenoTimeId", System.currentTimeMillis());
                timePreferencesEditor.apply();
            }
        }
        // From here on every parameter ends with "&", so each later append can add the next one
        // directly.
        String url2 = url + sessionId + "&";
        // Companion zones win over companion zone aliases; the parameter name is plural on the
        // VAST 4.0 path and singular on the legacy one.
        if (!adRequestInfo.companionZones.isEmpty()) {
            StringBuilder companionBuilder = new StringBuilder().append(isVast ? "aw_0_1st.companionzones" : "aw_0_1st.companionzone").append("=");
            url2 = LogHelper.appendUrlEncoded(adRequestInfo.companionZones, "UTF-8", companionBuilder, "&", url2);
        } else if (!adRequestInfo.companionZonesAlias.isEmpty()) {
            url2 = LogHelper.appendUrlEncoded(adRequestInfo.companionZonesAlias, "UTF-8", LogHelper.newBuilder("aw_0_1st.companionzonesalias="), "&", url2);
        }
        // The referrer is always sent, since it was validated above.
        String url3 = LogHelper.appendUrlEncoded(adRequestInfo.referrer, "UTF-8", LogHelper.newBuilder("aw_0_1st.referrer="), "&", url2);
        if (adRequestInfo.extraParams != null && !adRequestInfo.extraParams.isEmpty()) {
            // extraParams is appended raw, not encoded, so the caller must pass an already encoded
            // query fragment.
            url3 = url3 + adRequestInfo.extraParams + "&";
        }
        // maxAds and volume are sent only when positive; zero or negative leaves them out.
        if (adRequestInfo.maxAds > 0) {
            url3 = url3 + "aw_0_1st.maxads=" + adRequestInfo.maxAds + "&";
        }
        if (!adRequestInfo.profileId.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.profileId, "UTF-8", LogHelper.newBuilder("aw_0_enc.profileId="), "&", url3);
        }
        if (adRequestInfo.volume > 0) {
            url3 = url3 + "aw_0_enc.volume=" + adRequestInfo.volume + "&";
        }
        if (!adRequestInfo.companionType.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.companionType, "UTF-8", LogHelper.newBuilder("aw_0_1st.companionType="), "&", url3);
        }
        if (!adRequestInfo.bcat.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.bcat, "UTF-8", LogHelper.newBuilder("aw_0_1st.bcat="), "&", url3);
        }
        if (!adRequestInfo.icat.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.icat, "UTF-8", LogHelper.newBuilder("aw_0_1st.icat="), "&", url3);
        }
        if (!adRequestInfo.userAgent.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.userAgent, "UTF-8", LogHelper.newBuilder("aw_0_1st.useragent="), "&", url3);
        }
        if (!adRequestInfo.pageUrl.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.pageUrl, "UTF-8", LogHelper.newBuilder("aw_0_1st.pageurl="), "&", url3);
        }
        if (!adRequestInfo.ip.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.ip, "UTF-8", LogHelper.newBuilder("aw_0_1st.ip="), "&", url3);
        }
        if (!adRequestInfo.region.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.region, "UTF-8", LogHelper.newBuilder("aw_0_1st.region="), "&", url3);
        }
        if (!adRequestInfo.city.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.city, "UTF-8", LogHelper.newBuilder("aw_0_1st.city="), "&", url3);
        }
        if (!adRequestInfo.postalCode.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.postalCode, "UTF-8", LogHelper.newBuilder("aw_0_1st.postalcode="), "&", url3);
        }
        if (!adRequestInfo.dma.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.dma, "UTF-8", LogHelper.newBuilder("aw_0_1st.dma="), "&", url3);
        }
        if (!adRequestInfo.areaCode.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.areaCode, "UTF-8", LogHelper.newBuilder("aw_0_1st.areaCode="), "&", url3);
        }
        if (!adRequestInfo.continent.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.continent, "UTF-8", LogHelper.newBuilder("aw_0_1st.continent="), "&", url3);
        }
        if (!adRequestInfo.subregion.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.subregion, "UTF-8", LogHelper.newBuilder("aw_0_1st.subregion="), "&", url3);
        }
        if (!adRequestInfo.country.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.country, "UTF-8", LogHelper.newBuilder("aw_0_1st.country="), "&", url3);
        }
        if (!adRequestInfo.age.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.age, "UTF-8", LogHelper.newBuilder("aw_0_1st.age="), "&", url3);
        }
        if (!adRequestInfo.gender.isEmpty()) {
            url3 = LogHelper.appendUrlEncoded(adRequestInfo.gender, "UTF-8", LogHelper.newBuilder("aw_0_1st.gender="), "&", url3);
        }
        // A freshly generated cache-buster goes last with no trailing "&", and the whole URL is
        // passed through AudioAdSdk.getProperty before use.
        String requestUrl = AudioAdSdk.getProperty(url3.concat("aw_0_1st.cb=" + AdUtils.generateId()));
        Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.m.b", AudioAdSdk.getUserAgent() + " ad Request requestUrl=" + requestUrl);
        // A built URL is always fetched as client side; only the adUrl shortcut above can choose
        // another side.
        return sendRequest(requestUrl, Sides.Side.CLIENT_SIDE, adRequestInfo.timeoutMs);
    }

    /**
     * Parses an already obtained response instead of fetching one, with the same listener and
     * result handling as sendRequest.
     */
    public ArrayList<AdItem> parseStream(InputStream is, Sides.Side type) {
        ArrayList<AdItem> result;
        // Locks on the shared tag string, so parsing and fetching are serialized across all
        // instances, which protects the static loader settings set in setupHandler.
        synchronized (getTag()) {
            this.ads = null;
            // Timeout 0 is passed because no network call is made here.
            setupHandler(0);
            this.adHandler.parseStream(is, type);
            // The result is whatever the listener left in ads while the loader ran; since ads was
            // cleared first, it is null if no completion callback ran or an error was reported.
            result = this.ads;
        }
        return result;
    }

    /**
     * Runs on the calling thread and blocks it for the duration of the load.
     */
    public final ArrayList<AdItem> sendRequest(String url, final Sides.Side type, int timeoutMs) {
        ArrayList<AdItem> result;
        synchronized (getTag()) {
            Logger.log(LogLevel.INFORMATIONAL, getTag(), "request ad url=" + url);
            this.ads = null;
            setupHandler(timeoutMs);
            this.requestUrl = url;
            Logger.logEvent(LogLevel.NETWORK_REQUESTS, getTag(), "start-ad-req", Logger.LogCategory.FETCHING_ADS, "Started ad request", new HashMap<String, Object>() {
                {
                    put(AdRequester.this.requestUrlKey, AdRequester.this.requestUrl);
                    put("type", type.toString());
                }
            });
            // After the load, the loader's content length and elapsed time are copied so the
            // finished-request log event in fetchAd can report them.
            this.adHandler.loadUrl(url, type);
            this.dataLength = this.adHandler.contentLength;
            this.duration = this.adHandler.elapsedMillis;
            result = this.ads;
        }
        return result;
    }

    /**
     * Must run before each load or parse: it gives the loader a fresh listener, response key and
     * timeout, and resets the loader's static nesting depth to 0.
     */
    public final void setupHandler(int timeoutMs) {
        ads.vast.parse.AdListener listener = new ads.vast.parse.AdListener() {
            @Override
            public void onAdRequestCompleted() {
                // Cleared first so a response with no creatives leaves ads null rather than
                // holding a previous request's list.
                AdRequester.this.ads = null;
                AdFactory ad = AdRequester.this.adHandler.ad;
                if (ad != null && ad.getCreatives(AdRequester.this.responseKey) != null) {
                    int length = AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).size();
                    // An empty creative list leaves ads null, not empty, so callers never get an
                    // empty list; fetchAd relies on this when it reads the first item.
                    if (length > 0) {
                        AdRequester.this.ads = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            AdRequest curAd = new AdRequest();
                            Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.m.b", "adResponseCompleted() length: " + length);
                            TrackingModel adResponse = new TrackingModel();
                            // An ad with no linear creative (only non-linear or companion ones) has
                            // no response of its own: no media files, duration or tracking events.
                            if (((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).nextAd != null) {
                                curAd.mediaFiles = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).nextAd.companions;
                                if (curAd.mediaFiles != null && curAd.mediaFiles.size() > 0) {
                                    MediaFile mediaFile = curAd.mediaFiles.get(0);
                                }
                                // nextAd.priority becomes the ad's length in seconds, which
                                // trackOnPlayer uses to place the quartile pixels.
                                curAd.durationSeconds = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).nextAd.priority;
                                if (((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).nextAd.keys.size() > 0) {
                                    AdUtils.stripNewlines(((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).nextAd.keys.get(0));
                                }
                                ArrayList<Tracker> impressionTrackers = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).nextAd.videoTracks;
                                ArrayList<Tracker> errorTrackers = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).nextAd.imageTracks;
                                adResponse.config = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).nextAd.extras;
                            }
                            // The creative's own priority becomes the ad's start offset in
                            // seconds, which trackOnPlayer uses as the time of the start pixels.
                            curAd.startSeconds = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).priority;
                            String title = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).placement;
                            curAd.adId = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).headline;
                            curAd.adEvents = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).renderOptions;
                            ArrayList companions = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).companions;
                            adResponse.trackers = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).trackingUrls;
                            // Only the first overlay's tracking events are kept.
                            if (((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).overlays.size() > 0) {
                                ArrayList<CompanionAd> overlays = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).overlays;
                                adResponse.trackingEvents = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).overlays.get(0).getTrackingEvents();
                            }
                            String headline = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).headline;
                            String subtitle = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).subtitle;
                            String ctaText = ((AdSpec) AdRequester.this.adHandler.ad.getCreatives(AdRequester.this.responseKey).get(i)).ctaText;
                            Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.m.b", "The impression tracking url =" + adResponse.trackers);
                            // Each ad gets its own dispatcher over the model filled above;
                            // trackOnPlayer fires pixels through it.
                            curAd.adResponse = new TrackingDispatcher(adResponse);
                            AdRequester.this.ads.add(curAd);
                        }
                    }
                }
            }

            @Override
            public void onAdError(String error) {
                // Clearing ads on error makes sendRequest and parseStream return null, which
                // fetchAd reports as a failure.
                AdRequester.this.ads = null;
            }
        };
        this.responseKey = new AdSlot();
        // compositeDepth and timeoutMs are static, so they affect every loader; the shared lock in
        // the callers keeps requests from overwriting each other's values.
        AdLoader.compositeDepth = 0;
        this.adHandler = new AdLoader();
        AdLoader.timeoutMs = timeoutMs;
        this.adHandler.listener = listener;
    }

    /**
     * Fires a loaded ad's pixels as the player plays it: at its position the creative view, the
     * impressions and start, then the quartiles and complete at their share of its duration.
     */
    public final void trackOnPlayer(final AdRequest ad, final AdPlayer player) {
        final String[] events = {"start", "firstquartile", "midpoint", "thirdquartile", "complete"};
        for (int i = 0; i < events.length; i++) {
            final String event = events[i];
            // Offsets in player milliseconds: with startSeconds 10 and durationSeconds 30, i from
            // 0 to 4 gives 10000, 17500, 25000, 32500 and 40000 for start through complete.
            final long at = ad.startSeconds * 1000L + ad.durationSeconds * 1000L * i / 4;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Positive when the player has not yet reached the event's time; the runnable
                    // re-posts itself at least 100 ms later, so it polls until the position
                    // catches up.
                    long wait = at - player.getPosition();
                    if (wait > 0) {
                        // Checked again, so a paused player holds its pixels back.
                        AdRequester.this.handler.postDelayed(this, Math.max(wait, 100));
                        return;
                    }
                    TrackingDispatcher dispatcher = ad.adResponse;
                    // Start also fires the creative view and the impression trackers, once each,
                    // since each runnable stops after it fires.
                    if (event.equals("start")) {
                        dispatcher.trackCreativeView(new TrackingEvent("creativeView"));
                        dispatcher.executeTrackers(new TrackingEvent("impression"), dispatcher.data.trackers);
                    }
                    dispatcher.executeTrackers(new TrackingEvent(event), dispatcher.getEvents(event));
                }
            });
        }
    }

    /**
     * Each call replaces requestThread, so the field holds only the latest request's thread.
     */
    public final void startThread(AdListener adListener, boolean daemon, String threadName) {
        this.requestThread = new Thread(new CallbackDispatcher(adListener));
        this.requestThread.setDaemon(daemon);
        this.requestThread.setName(threadName);
        this.requestThread.start();
    }

    public final void fetchAd(final AdRequestInfo adInfo, final AdsCallback callback, final AdItemCallback callbackSingle) {
        final AdListener adListener = new AdListener() {
            // Shared between the two callbacks: onFailure fills results or error, and onSuccess
            // reports whichever it finds.
            public ArrayList<AdItem> results = null;
            public SdkError error = null;

            @Override
            public void onSuccess() {
                // Results are null or non-empty, never empty, so taking the first item is only
                // done on a list that has one.
                if (this.error == null && this.results != null) {
                    if (callbackSingle != null) {
                        callbackSingle.onAdLoaded(this.results.get(0));
                    }
                    if (callback != null) {
                        callback.onAdsLoaded(this.results);
                    }
                    // The caller's own ads play on its player: their pixels follow its clock.
                    AdPlayer player = AudioAdSdk.getAdPlayer();
                    // Pixels are scheduled for every ad unless the request was an AdSettings
                    // marked server side; the cast holds because the loader listener only adds
                    // AdRequest objects.
                    if (player != null && !(adInfo instanceof AdSettings && ((AdSettings) adInfo).side == Sides.Side.SERVER_SIDE)) {
                        for (AdItem ad : this.results) {
                            AdRequester.this.trackOnPlayer((AdRequest) ad, player);
                        }
                    }
                    Logger.logEvent(LogLevel.NETWORK_REQUESTS, AdRequester.getTag(), "finished-ad-req", Logger.LogCategory.FETCHING_ADS, "Finished ad request", new HashMap<String, Object>() {
                        {
                            put(AdRequester.this.durationKey, AdRequester.this.duration);
                            put(AdRequester.this.adsReceivedKey, results.size());
                            put(AdRequester.this.dataLengthKey, AdRequester.this.dataLength);
                            put(AdRequester.this.requestUrlKey, AdRequester.this.requestUrl);
                        }
                    });
                    return;
                }
                // No exception and no results means the request failed quietly, for example a
                // missing input or a load that produced no ads, so a generic error is made.
                if (this.error == null) {
                    this.error = new SdkError("no response from the ad request: the request timed out or host unreachable, etc");
                }
                // Both callbacks, when present, receive the same error object.
                if (callbackSingle != null) {
                    callbackSingle.onError(this.error);
                }
                if (callback != null) {
                    callback.onError(this.error);
                }
                Logger.logEvent(LogLevel.NETWORK_REQUESTS, AdRequester.getTag(), "finished-ad-req-error", Logger.LogCategory.FETCHING_ADS, "Finished ad request: no ad could be selected", new HashMap<String, Object>() {
                    {
                        put(AdRequester.this.durationKey, AdRequester.this.duration);
                        put(AdRequester.this.errorKey, "no ad could be selected");
                        put(AdRequester.this.requestUrlKey, AdRequester.this.requestUrl);
                    }
                });
            }

            @Override
            public void onFailure() {
                try {
                    // Does the whole blocking build and fetch; any Throwable, including a null
                    // field or an encoding error, is caught here.
                    this.results = AdRequester.this.buildRequestUrl(adInfo);
                } catch (Throwable th) {
                    StringBuilder builder = LogHelper.newBuilder("Exception type: ");
                    LogHelper.appendThrowableName(th, builder, " with message: ");
                    Logger.log(LogLevel.ERRORS, AdRequester.getTag(), builder.append(th.getMessage()).toString());
                    StringBuilder errorBuilder = new StringBuilder();
                    LogHelper.appendThrowableName(th, errorBuilder, " e=");
                    // The error text is the exception's class name followed by " e=" and its
                    // message.
                    this.error = new SdkError(errorBuilder.append(th.getMessage()).toString());
                }
            }
        };
        // On the main thread the worker thread is started at once; from any other thread the start
        // is posted to the main looper, so the thread is always started from the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startThread(adListener, true, "RequestWizz");
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AdRequester.startAsync(AdRequester.this, adListener, true, "RequestWizz");
                }
            });
        }
    }
}
