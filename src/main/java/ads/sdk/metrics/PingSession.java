/*
 * Runs one audio-ad listening session. startSession stores the stream's ping URL, can start a
 * metadata poller, and starts a Timer whose ticks send the metrics ping at most once per interval,
 * through sendPingWithRetries and sendPingRequest. parseMetadata turns stream metadata that
 * carries an adwData payload into the current AdMetadata, which drives the ad break, companion
 * banner and interactive controllers. Their callbacks come back here and are relayed as tracking
 * events to weakly held listeners on the main thread. decorateUrlWithConfig appends device, time,
 * listener id, location, consent, companion and sonar parameters to ad URLs. prepare must run
 * first: it loads settings and, once the remote configuration request ends either way, calls
 * initialize.
 */
package ads.sdk.metrics;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import com.obleno.obfuscated.config.SdkSettings;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.audio.ads.AdSetting;
import app.audio.ads.AdState;
import app.audio.ads.AudioAdSdk;
import app.audio.ads.Config;
import app.audio.ads.Metadata;
import app.audio.ads.MetadataListener;
import app.audio.ads.ServerConfig;
import app.audio.ads.Sides;
import app.audio.ads.TrackingEvents;
import app.audio.ads.location.AdCallback;
import app.audio.core.metrics.ActivityProvider;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.ads.api.model.AdsManager;
import app.audio.ads.player.AdPlayer;
import app.collect.DataCollector;
import app.collect.UploadSelfDeclaredTask;
import app.ads.event.AdEventList;
import app.interactive.InteractiveAdController;
import app.audio.sdk.interactive.TrackingSink;
import obleno.sdk.model.AdMetadata;
import app.monitoring.MonitoringConfig;
import app.audio.sdk.sonar.SonarClient;
import app.ads.tracking.AdBreakManager;
import app.ads.tracking.CompanionBannerManager;
import app.ads.tracking.MetadataPoller;
import app.ads.url.AdUtils;
import app.ads.url.UrlWithParams;
import app.ads.util.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Fields are public and are read directly by the static helpers below; pingActive, pingTimer,
 * pingUrl, currentUrl and lastPingTime together form the ping state that startSession, stopSession
 * and the Timer thread hand between them.
 */
public class PingSession extends AdRequestParams implements AdCallback, SdkMarker, AdDataProvider, TrackingEvents.EventListener, InteractiveAdController.InteractiveListener {
    /**
     * Set by an AD_SKIPPED interaction; the next stopSession without a pending extended ad keeps
     * pingUrl instead of clearing it and resets the flag, so one skip preserves the URL across one
     * stop.
     */
    public AtomicBoolean skipRequested = new AtomicBoolean(false);
    public CompanionBannerManager companionManager;
    public AdsManager adsManager;
    public InteractiveAdController interactiveController;
    public AdState config;
    public AdBreakManager adBreakManager;
    public MetadataPoller metadataPoller;
    /**
     * Held weakly so listeners can be collected; cleared references are pruned each time
     * hasActiveListeners runs.
     */
    public List<WeakReference<TrackingEvents.EventListener>> listeners = new ArrayList<>();
    public WeakReference<AdPlayer> playerRef;
    public AdCallback locationListener;
    public LocationTracker locationPoller;
    public Application application;
    public Context context;
    public SdkSettings settings;
    public LocationState locationState;
    /**
     * Taken from the listeningSessionID query parameter of a redirect's Location header, and reset
     * to null by startSession.
     */
    public String listeningSessionId;

    /**
     * Used both as the Timer period and as the throttle in onPingTick.
     */
    public int pingIntervalSeconds;
    public boolean disabled;
    public boolean pingActive;
    public Timer pingTimer;
    /**
     * SystemClock.elapsedRealtime value in milliseconds of the last ping; 0 means no ping yet in
     * this session, so the next tick pings at once.
     */
    public long lastPingTime;
    public Config.LocationConfig locationIntervalProvider;
    /**
     * Only the query string after its first '?' is copied into metrics requests.
     */
    public String pingUrl;
    public AdMetadata currentAd;
    public ServerConfig serverConfig = null;
    public AdSetting metricsParams;
    public HttpURLConnection connection;
    /**
     * Keeps cookies from ping responses so they go back on the next ping; startSession replaces
     * it, so every session starts with no cookies.
     */
    public CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    /**
     * Null means the next ping builds its URL from settings.metricsUrl and pingUrl; after a
     * redirect that carried a listeningSessionID it holds the redirect target and is reused as is.
     */
    public URL currentUrl;
    public InputStream responseStream = null;

    public boolean initialized = false;
    public boolean active = true;

    /**
     * A null Config is replaced by a default one before its location config, interval and enabled
     * flag are copied.
     */
    public PingSession(Application application, Config sdkConfig) {
        this.application = application;
        context = application.getApplicationContext();
        locationState = new LocationState();
        locationState.status = "LOC_NOI";
        pingActive = false;
        pingUrl = null;
        currentUrl = null;
        listeningSessionId = null;
        pingTimer = null;
        lastPingTime = 0L;
        if (sdkConfig == null) {
            sdkConfig = new Config();
        }
        locationIntervalProvider = sdkConfig.locationConfig;
        pingIntervalSeconds = sdkConfig.intervalSeconds;
        disabled = !sdkConfig.enabled;
        // The consent status is written to a static field of AdRequestParams, so it is shared by
        // every instance, not kept per session.
        AdRequestParams.gdprStatus = sdkConfig.permission;
        companionManager = new CompanionBannerManager();
        adBreakManager = new AdBreakManager();
        // Keeps currentAd in step with the break: set when an ad starts, cleared when it finishes.
        adBreakManager.listeners.add(new AdBreakManager.AdBreakListener() {
            @Override
            public void onAdStarted(AdMetadata ad) {
                currentAd = ad;
                companionManager.loadCompanion(ad, null);
                postEvent(TrackingEvents.TrackingEvent.AD_BREAK_STARTED, currentAd);
            }

            @Override
            public void onAdFinished(boolean completed) {
                companionManager.scheduleRefresh(completed);
                // The finished ad is kept in a local before currentAd is cleared so the end events
                // still carry it; the extended-finished event is posted before AD_BREAK_ENDED only
                // while an extension is pending.
                AdMetadata ad = currentAd;
                currentAd = null;
                if (adBreakManager.adPending) {
                    postEvent(TrackingEvents.TrackingEvent.INTERACTION_AD_EXTENDED_FINISHED, ad);
                }
                postEvent(TrackingEvents.TrackingEvent.AD_BREAK_ENDED, ad);
            }
        });
        interactiveController = new InteractiveAdController(context, this, this, new ActivityProvider(application));
        settings = SdkSettings.getInstance();
    }

    /**
     * Static entry point that fetches the advertising id into the session's LocationState.
     */
    public static void updateListenerId(PingSession adManager) {
        adManager.fetchListenerId();
    }

    /**
     * hasActiveListeners prunes dead references before the loop; a Throwable from one listener is
     * swallowed so the remaining listeners still receive the event.
     */
    public static void notifyListeners(PingSession adManager, TrackingEvents event) {
        if (adManager.hasActiveListeners()) {
            for (WeakReference<TrackingEvents.EventListener> ref : adManager.listeners) {
                TrackingEvents.EventListener l = ref.get();
                if (l != null) {
                    try {
                        l.onEvent(event);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }

    /**
     * Runs from both zeroconf callbacks in prepare, so it applies whatever settings were loaded.
     * It sets companion timing and dynamic geo, starts sonar collection unless disabled, then
     * starts location updates and monitoring; the logged interval is -1 when there is no location
     * config.
     */
    public static void initialize(PingSession adManager) {
        long interval = adManager.locationIntervalProvider != null ? adManager.locationIntervalProvider.getTimeoutMs() : -1L;
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "Init called: GpsUpdateInterval=" + interval + ", pingInterval=" + adManager.pingIntervalSeconds + ", metricsURL=" + adManager.settings.metricsUrl);

        adManager.companionManager.setRefreshInterval(adManager.settings.timeoutCompanionRequest);
        adManager.companionManager.periodMillis = adManager.settings.getFallbackRefreshInterval();
        adManager.interactiveController.activateDynamicGeo(SdkSettings.getInstance().getDynamicGeoActivation());
        
        if (adManager.isSonarDisabled()) {
            Logger.logEvent(LogLevel.INFORMATIONAL, "OblenoSDK", "sonar_init", Logger.LogCategory.APP_LIFE_CYCLE, "sonar is disabled", new SonarDisabledParams(adManager));
        } else {
            DataCollector.SonarOptions config = DataCollector.getInstance().new SonarOptions();
            config.profileEnabled = adManager.settings.sonarProfileEnabled;
            // The upload and polling flags come from intervals, so an interval of 0 turns that
            // feature off.
            config.dynamicEnabled = adManager.settings.sonarDynamicUploadInterval > 0L;
            config.pollingEnabled = adManager.settings.sonarPollingInterval > 0L;
            config.trackingEnabled = adManager.settings.isSonarTrackingEnabled();
            
            Logger.logEvent(LogLevel.INFORMATIONAL, "OblenoSDK", "sonar_init", Logger.LogCategory.APP_LIFE_CYCLE, 
                "'/profile' is " + (config.profileEnabled ? "enabled" : "disabled ") + 
                ", '/dynamic' is " + (config.dynamicEnabled ? "enabled" : "disabled ") +
                ", '/tracking' is " + (config.trackingEnabled ? "enabled" : "disabled ") +
                ", '/train' is " + (adManager.settings.sonarSelfDeclaredEnabled ? "enabled" : "disabled ") +
                ", '/pooling' is " + (adManager.settings.sonarPollingInterval > 0L ? "enabled" : "disabled "), 
                new SonarEnabledParams(adManager));
            // The collector is given the ad break manager, so it can follow ad breaks.
            DataCollector.getInstance().start(adManager.context, adManager.adBreakManager, config);
        }

        adManager.startLocationUpdates();
        MonitoringConfig.start(adManager.application, adManager.settings.getMonitoringSettings());
    }

    /**
     * Returns false, asking sendPingWithRetries for another attempt, when the URL contains a space
     * or the server answered with a redirect that has a Location header; every other outcome, an
     * exception included, returns true and ends the retries.
     */
    public boolean sendPingRequest() {
        if (this.metricsParams == null)
            Logger.log(LogLevel.DEVELOPER_ERRORS, "OblenoSDK", "Call OblenoSDK.setMetricsRequestParameters() in order to use metrics properly.");

        boolean redirectionSuccess = false;

        try {
            URL currentUrl = this.currentUrl;

            // Example: metricsUrl "M" with pingUrl "S?a=1" gives "M?a=1"; metricsUrl "M?x=2" gives
            // "M?x=2&a=1".
            if (currentUrl == null) {
                String initialUrlString = this.settings.metricsUrl;
                String urlWithPingList;
                if (initialUrlString.contains("?")) {
                    urlWithPingList = initialUrlString + "&" + this.pingUrl.substring(this.pingUrl.indexOf("?") + 1);
                } else
                    urlWithPingList = initialUrlString + this.pingUrl.substring(this.pingUrl.indexOf("?"));

                if (this.metricsParams != null) {
                    String encoding = "";

                    // Adds an '&' separator only when the URL does not already end with one,
                    // before the content type and download type are appended.
                    if (urlWithPingList.charAt(urlWithPingList.length() - 1) != '&')
                        encoding = "&";

                    encoding = encoding + "aw_0_1st.contenttype=" + this.metricsParams.programType.getValue() + "&aw_0_1st.downloadtype=" + this.metricsParams.deliveryMode.getValue();
                    urlWithPingList += encoding;
                }
                currentUrl = new URL(urlWithPingList);

                Logger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "urlstr: " + urlWithPingList);
            }

            // A space in the URL fails every attempt the same way, so all five retries return
            // false.
            if (currentUrl.toString().contains(" ")) {
                Logger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "Ping URL contains whitespaces, cancelling request");
                return false;
            }

            // The connection is wrapped by Firebase Performance instrumentation before use.
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(currentUrl.openConnection());

            // Each stored cookie header is sent with its values joined by ';'.
            Map<String, List<String>> cookies = cookieManager.get(currentUrl.toURI(), new TreeMap<String, List<String>>());

            for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
                StringBuilder builder = new StringBuilder();
                for (String s : entry.getValue()) {
                    if (builder.length() > 0) {
                        builder.append(';');
                    }
                    builder.append(s);
                }
                connection.addRequestProperty(entry.getKey(), builder.toString());
            }

            connection.setRequestProperty("connection", "close");
            connection.addRequestProperty("User-Agent", this.userAgent);
            connection.setReadTimeout(10000);
            // Redirects are not followed so the Location header and its listeningSessionID can be
            // read here.
            connection.setInstanceFollowRedirects(false);
            connection.connect();

            // Response headers go to the cookie manager so any Set-Cookie values are replayed on
            // the next ping.
            cookieManager.put(currentUrl.toURI(), connection.getHeaderFields());

            int status = connection.getResponseCode();

            String location = connection.getHeaderField("Location");

            if (location == null)
                Logger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "Null Location header");
            else
                Logger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "Location header is " + location);


            // Only 301, 302 and 303 count as a redirect; 307 and others are treated as a final
            // answer.
            boolean isRedirection = status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER;

            if (isRedirection && location != null) {
                // The session id is overwritten even when the redirect has no such parameter,
                // leaving it null.
                String newListeningId = Uri.parse(location).getQueryParameter("listeningSessionID");
                this.listeningSessionId = newListeningId;

                // Without an id the URL is kept, but the redirect still counts, so the next
                // attempt repeats the same URL.
                if (newListeningId != null) {
                    this.currentUrl = new URL(location);

                    Logger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "New listeningSessionID is " + this.listeningSessionId);

                } else Logger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "Null received listeningSessionID");
                redirectionSuccess = true;
            }

            // The body is opened only so it can be closed in finally; for statuses of 400 and
            // above this throws, the catch logs it, and the status log below is skipped.
            responseStream = connection.getInputStream();

            Logger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "HTTP connection response: " + status);

        } catch (Exception e) {
            Logger.log(LogLevel.ERRORS, "OblenoSDK", e.getClass().getSimpleName() + ": " + e.getMessage());
        } finally {
            // Runs on every path, closing the body and disconnecting even after an exception.
            InputStream stream = responseStream;
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignore) {
                }
            }
            HttpURLConnection activeConnection = connection;
            if (activeConnection != null) {
                activeConnection.disconnect();
            }
        }
        return !redirectionSuccess;
    }


    /**
     * pingActive is cleared first so a tick already queued cancels the timer. While an extended ad
     * is pending, the companion, break, detector and pingUrl steps are skipped; the ping timer and
     * metadata poller are always stopped.
     */
    public final void stopSession() {
        pingActive = false;
        
        if (!adBreakManager.adPending) {
            CompanionBannerManager tracker = companionManager;
            if (tracker.canRefresh()) {
                tracker.stopRefreshTimer();
                tracker.removeDeadViews();
                tracker.mainHandler.removeCallbacks(tracker.refreshViewsRunnable);
                // Example: keepMillis of 30000 schedules the companion refresh 32000 ms later.
                long cooldown = tracker.companionConfig.keepMillis + 2000L;
                tracker.postIfActive(tracker.refreshViewsRunnable, cooldown);
            }
            AdBreakManager manager = adBreakManager;
            if (manager.inAdBreak) {
                // The scheduled finish is removed before finishing at once, so the break is not
                // finished twice.
                manager.handler.removeCallbacks(manager.finishRunnable);
                manager.finishAdBreak(true);
            }
            if (settings.interactiveAdsEnabled) {
                interactiveController.scheduleDetectors();
            }
            if (!skipRequested.get())
                pingUrl = null;
            else
                skipRequested.set(false);
        }

        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
        if (metadataPoller != null) {
            metadataPoller.stop();
            metadataPoller = null;
        }
    }

    /**
     * Runs on the Timer thread. Example: an interval of 30 s pings when more than 29000 ms have
     * passed, so a fixed-rate tick that arrives a little early still pings.
     */
    public void onPingTick() {
        if (pingActive) {
            if (lastPingTime == 0 || SystemClock.elapsedRealtime() - lastPingTime > (pingIntervalSeconds - 1) * 1000) {
                sendPingWithRetries();
                Logger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "PING REQUEST: " + currentUrl);
                // The time is taken after all retries return, so the next interval counts from the
                // end of the attempts.
                lastPingTime = SystemClock.elapsedRealtime();
            }
        } else {
            // Once the session is stopped the timer cancels itself on its next tick.
            if (pingTimer != null)
                pingTimer.cancel();
            pingTimer = null;
        }
    }


    /**
     * Blocks on the advertising id lookup, so prepare calls it off the main thread; on any
     * Throwable the previous id, initially "", stays in place.
     */
    public final void fetchListenerId() {
        try {
            locationState.listenerId.set(AdvertisingIdFetcher.getAdvertisingId(context));
            locationState.limitAdTracking = AdvertisingIdFetcher.isAdTrackingLimited(context);
        } catch (Throwable t) {
            Logger.log(LogLevel.ERRORS, "OblenoSDK", "obtainListenerId() exception=" + t.toString());
        }
    }

    public void startLocationUpdates() {
        // Location status codes: LOC_NOI when location is off, LOC_NOE without permission, LOC_OK
        // once updateLocation has a fix.
        if (isLocationDisabled()) {
            locationState.status = "LOC_NOI";
            Logger.logEvent(LogLevel.INFORMATIONAL, "OblenoSDK", "location_status", Logger.LogCategory.APP_LIFE_CYCLE, "loc is disabled", new HashMap<String, Object>() {{
                put("location_enabled", 0);
            }});
            return;
        }

        Logger.logEvent(LogLevel.INFORMATIONAL, "OblenoSDK", "location_status", Logger.LogCategory.APP_LIFE_CYCLE, "loc is enabled", new HashMap<String, Object>() {{
            put("location_enabled", 1);
        }});

        // Without permission, the status becomes LOC_NOE and the poller starts no timer.
        if (LocationTracker.hasLocationPermission(context)) {
            // The last known fix is applied at once, so the first decorated URL can carry
            // coordinates before the poller reports.
            Location location = LocationTracker.getLastKnownLocation(context);

            if (location != null)
                updateLocation(location);
        } else locationState.status = "LOC_NOE";

        if (locationPoller == null || locationPoller.timer == null) {
            // The poll interval is the smaller of the configured timeout and the server GPS
            // interval. A poller is made again only while the last one has no timer, i.e. until
            // the permission is granted.
            long interval = Math.min(locationIntervalProvider.getTimeoutMs(), settings.gpsUpdateInterval);
            // locationIntervalProvider is non-null here because isLocationDisabled returned false.
            locationPoller = new LocationTracker(context, this, interval, locationIntervalProvider.getCriteria());
        }
    }

    @Override
    public void onEvent(final TrackingEvents event) {
        if (hasActiveListeners()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    PingSession.notifyListeners(PingSession.this, event);
                }
            });
        }
    }

    @Override
    public AdMetadata getAdData() {
        return this.currentAd;
    }

    @Override
    public void onInteractiveInfo(AdEventList adEventList) {
        if (currentAd != null && adEventList != null) {
            currentAd.updateAdBreakInfo(adEventList);
        }
    }

    @Override
    public void onInteractiveEvent(final TrackingEvents.TrackingEvent event, final Map params, final AdEventList info) {
        if (event == TrackingEvents.TrackingEvent.AD_SKIPPED) {
            if (pingUrl != null) {
                currentAd.setReconnectUrl(buildSkipUrl());
            }
            skipRequested.set(true);
        }
        if (event == TrackingEvents.TrackingEvent.INTERACTION_AD_EXTENDED && params != null) {
            AdBreakManager manager = adBreakManager;
            String fileDurationStr = (String) params.get("mediaFileDuration");
            // A missing or non-numeric duration throws out of this method before the break is
            // changed. Example: 12000 ms played and a 15000 ms file gives a duration of 27000 ms,
            // set between pause and resume.
            long mediaFileDuration = Long.parseLong(fileDurationStr);
            manager.adPending = true;
            manager.pause();
            manager.durationMillis = manager.playedMillis + mediaFileDuration;
            manager.resume();
            currentAd.setCurrentMediaIndex(params);
            if (pingUrl != null) {
                currentAd.setReconnectUrl(buildSkipUrl());
            }
        }
        // For an extension, the break info is applied and the reconnect URL is built again on the
        // main thread, after listeners have been told.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                PingSession.notifyListeners(PingSession.this, new AdEventInfo(event, currentAd));
                if (event == TrackingEvents.TrackingEvent.INTERACTION_AD_EXTENDED && params != null) {
                    currentAd.updateAdBreakInfo(info);
                    if (pingUrl != null) {
                        currentAd.setReconnectUrl(buildSkipUrl());
                    }
                }
            }
        });
    }

    /**
     * Example: value "title=Song adwData=k=v" yields payload "k=v" and value "title=Song ". If
     * only the key names adwData, the trimmed value is the payload and value becomes "". Without
     * either marker the metadata is returned untouched. Errors are swallowed unless the app's
     * DEBUG build flag is true, in which case they are rethrown.
     */
    public final Metadata parseMetadata(Metadata metadata) {
        try {
            int pos = metadata.value != null ? metadata.value.lastIndexOf("adwData=") : -1;
            int adwPos = metadata.key != null ? metadata.key.lastIndexOf("adwData") : -1;
            String adwData = "";

            if (!(pos >= 0 || adwPos >= 0))
                return metadata;

            if (pos >= 0)
                adwData = metadata.value.substring(pos + 8, metadata.value.length());
            else if (metadata.value != null)
                adwData = metadata.value.trim();

            Logger.log(LogLevel.INFORMATIONAL, "adwStringData", adwData);
            this.currentAd = AdMetadata.parseKeyValues(adwData);
            // The parsed ad starts a break at once and, when interactive ads are on, is passed to
            // the interactive controller.
            adBreakManager.start(this.currentAd);
            if (settings.interactiveAdsEnabled) {
                interactiveController.processAdResponse(this.currentAd);
            }

            if (pos >= 0)
                metadata.value = metadata.value.substring(0, pos);
            else
                metadata.value = "";

        } catch (Exception e) {
            LogHelper.logThrowableMessage(e, LogHelper.newBuilder("onMetadata exception e="), LogLevel.ERRORS, "OblenoSDK");

            if (AdUtils.getBuildConfigBoolean(this.context, "DEBUG"))
                throw e;
        }
        return metadata;
    }

    /**
     * Uses the session's own config as the AdState.
     */
    public final String decorateUrl(String originalUrl) {
        return decorateUrlWithConfig(originalUrl, this.config);
    }

    /**
     * adSession only decides whether a default CookieHandler is installed; the repokey and
     * controller steps read this.config. An exception stops adding further parameters, but the URL
     * built so far is still returned.
     */
    public final String decorateUrlWithConfig(String originalUrl, AdState adSession) {
        // Installs a process-wide default CookieHandler only when none is set yet.
        if (adSession != null && (adSession.callback != null || adSession.enabled) && CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
        if (interactiveController != null) {
            interactiveController.adState = this.config;
        }
        UrlWithParams urlWithParams = UrlWithParams.parse(originalUrl);

        try {

            String userAgent = URLEncoder.encode(AudioAdSdk.getUserAgent(), "UTF-8");
            urlWithParams.params.put("aw_0_1st.version", userAgent);

            if (config != null && config.enabled) {
                String base64XORTimestamp = null;
                long timestamp = AdUtils.currentTimeSeconds();
                // The current time in seconds is XORed with a fixed mask, its decimal string is
                // Base64-encoded without line wrapping, then URL-encoded as repokey.
                long xorTimestamp = (timestamp ^ 0xce598f0dL);
                try {
                    base64XORTimestamp = Base64.encodeToString(Long.toString(xorTimestamp).getBytes("UTF-8"), Base64.NO_WRAP);
                } catch (UnsupportedEncodingException e) {
                    Logger.log(LogLevel.ERRORS, "getBase64XORTimestamp", "error: " + e);
                }
                String repokey = URLEncoder.encode(base64XORTimestamp, "UTF-8");
                urlWithParams.params.put("repokey", repokey);
            }

            String timestampStr = URLEncoder.encode(String.valueOf(AdUtils.currentTimeSeconds()), "UTF-8");
            urlWithParams.params.put("aw_0_1st.ts", timestampStr);

            if (this.locationState.playerId != null && !this.locationState.playerId.isEmpty()) {
                String playerId = URLEncoder.encode(this.locationState.playerId, "UTF-8");
                urlWithParams.params.put("aw_0_1st.playerId", playerId);
            }

            // An empty listener id adds neither the id nor the lmt flag; "1" is sent when tracking
            // is limited.
            if (this.locationState.listenerId != null && !this.locationState.listenerId.get().isEmpty()) {
                String listenerId = URLEncoder.encode(this.locationState.listenerId.get(), "UTF-8");
                urlWithParams.params.put("aw_0_awz.listenerid", listenerId);

                String limitAdTracking = this.locationState.limitAdTracking ? "1" : "0";
                urlWithParams.params.put("aw_0_req.lmt", limitAdTracking);
            }

            // Only the status changes when permission is missing, so coordinates stored earlier
            // are still sent.
            if (!isLocationDisabled()) {
                if (LocationTracker.hasLocationPermission(context)) {
                    Location lastLocation = LocationTracker.getLastKnownLocation(context);
                    if (lastLocation != null) {
                        updateLocation(lastLocation);
                    }
                } else {
                    this.locationState.status = "LOC_NOE";
                }
                // Double.MAX_VALUE marks that no fix has been stored yet.
                if (this.locationState.latitude != Double.MAX_VALUE && this.locationState.longitude != Double.MAX_VALUE) {
                    // Coordinates are formatted to gpsDecimalNumbers digits, the same as in the
                    // location log.
                    int digits = settings.gpsDecimalNumbers;
                    String lat = URLEncoder.encode(AdUtils.formatDouble(this.locationState.latitude, digits), "UTF-8");
                    urlWithParams.params.put("aw_0_1st.gpslat", lat);
                    String lon = URLEncoder.encode(AdUtils.formatDouble(this.locationState.longitude, digits), "UTF-8");
                    urlWithParams.params.put("aw_0_1st.gpslong", lon);
                } else {
                    Logger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "GPS location unknown, skipping parameters");
                }
            }

            if (AdRequestParams.isGdprSet()) {
                applyGdprParam(urlWithParams);
            }

            // companionAds=true is sent only when an AFR URL exists and at least one companion
            // view is registered.
            String url = companionManager.buildAfrUrl();
            boolean hasCompanionViews = url != null && companionManager.views.size() > 0;
            if (hasCompanionViews) {
                urlWithParams.params.put("companionAds", "true");
            }
            if (context != null) {
                String bundleId = context.getPackageName();
                if (bundleId != null) {
                    urlWithParams.params.put("aw_0_req.bundleId", bundleId);
                }
            }
            String sonarStatus;
            // Sonar status: SON_NOI when disabled, SON_NOA when the client is absent, off, or
            // returns null from decorate, otherwise SON_OK.
            if (!isSonarDisabled()) {
                SonarClient analytics = DataCollector.getInstance().client;
                if (analytics != null && analytics.enabled) {
                    UrlWithParams result = analytics.decorate(urlWithParams);
                    sonarStatus = (result != null) ? "SON_OK" : "SON_NOA";
                } else {
                    sonarStatus = "SON_NOA";
                }
            } else {
                sonarStatus = "SON_NOI";
            }
            if (settings.interactiveAdsEnabled) {
                interactiveController.addDeviceInfo(urlWithParams);
            }
            // Example value: "LOC_OK-SON_OK".
            String suppStatus = URLEncoder.encode(this.locationState.status, "UTF-8") + "-" + URLEncoder.encode(sonarStatus, "UTF-8");
            urlWithParams.params.put("aw_0_1st.suppstatus", suppStatus);

            String uiModeType = String.valueOf(AdUtils.getUiModeType(this.context));
            urlWithParams.params.put("aw0_req.uiMode", uiModeType);

            String appVersion = AdUtils.getAppVersion(this.context);
            urlWithParams.params.put("aw_0_awz.appVers", appVersion);
        } catch (Exception e) {
            LogHelper.logExceptionMessage(e, LogHelper.newBuilder("Could not decorate url with reason:"), LogLevel.ERRORS, "OblenoSDK");
        }
        // The self-declared upload is queued at most once per collector: the flag is set before
        // the task runs, so later calls skip it.
        String url = urlWithParams.toString();
        if (!isSonarDisabled()) {
            if (settings.sonarSelfDeclaredEnabled) {
                DataCollector collector = DataCollector.getInstance();
                if (collector.ready && !collector.selfDeclaredUploaded) {
                    collector.selfDeclaredUploaded = true;
                    AudioAdSdk.sonarWrapper.execute(new UploadSelfDeclaredTask(collector, url));
                }
            }
        }
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "decorateURL: " + url);
        return url;
    }

    /**
     * Replaces any running timer. The first tick comes after 100 ms, then every
     * pingIntervalSeconds; an interval of 0 makes scheduleAtFixedRate throw, since its period must
     * be positive.
     */
    public void startPingTimer() {
        if (this.pingTimer != null) {
            this.pingTimer.cancel();
            this.pingTimer = null;
        }

        this.pingActive = true;

        this.pingTimer = new Timer();

        this.pingTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                onPingTick();
            }
        }, 100, (this.pingIntervalSeconds * 1000));

    }

    /**
     * Synchronized because fixes arrive from the poller and from URL decoration. A null fix logs
     * an error and leaves the stored state unchanged.
     */
    public synchronized void updateLocation(Location location) {
        if (location != null) {
            int digits = settings.gpsDecimalNumbers;
            String message = "PROVIDER = " + location.getProvider() + " LON = " + AdUtils.formatDouble(location.getLongitude(), digits) + " LAT = " + AdUtils.formatDouble(location.getLatitude(), digits) + " ALT = " + location.getAltitude() + " SPD = " + location.getSpeed() + " BRG = " + location.getBearing() + " ACC = " + location.getAccuracy();
            Logger.logEvent(LogLevel.INFORMATIONAL, "OblenoSDK", "got_location", Logger.LogCategory.APP_LIFE_CYCLE, message, null);

            locationState.status = "LOC_OK";
            locationState.longitude = location.getLongitude();
            locationState.latitude =  location.getLatitude();
            // Each accepted fix is forwarded to an external listener when one is set.
            if (this.locationListener != null) {
                this.locationListener.onLocationChanged(location);
            }

            return;
        }

        Logger.logEvent(LogLevel.ERRORS, "OblenoSDK", "location_error", Logger.LogCategory.APP_LIFE_CYCLE, "error getting location");
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
    }

    /**
     * Wraps the event and its ad data and delivers it through onEvent.
     */
    public final void postEvent(final TrackingEvents.TrackingEvent trackingEvent, Sides sides) {
        onEvent(new AdEventInfo(trackingEvent, sides));
    }

    /**
     * Does nothing while a session is already active. With metrics disabled the session is still
     * marked active and pingUrl stored, but no timer starts.
     */
    public final void startSession(String pingUrl) {
        if (pingActive) {
            return;
        }

        pingActive = true;

        // The metadata poller runs only when the config has a callback or is enabled; its items go
        // to the interactive controller's tracking sink, created on first use.
        if(config != null && (config.callback != null || config.enabled)) {
            metadataPoller = new MetadataPoller();
            metadataPoller.start(pingUrl, config);
            if(interactiveController.trackingSink == null) {
                interactiveController.trackingSink = new TrackingSink(interactiveController);
            }
            MetadataListener sink = interactiveController.trackingSink;
            metadataPoller.listeners.add(new WeakReference(sink));
            // The sink reports each item to the SDK, on the player's clock when there is one.
            metadataPoller.logItems = false;
        }

        this.pingUrl = pingUrl;
        if (this.settings.metricsEnabled) {
            // Clears the redirect URL, session id, throttle time and cookies so nothing from a
            // previous session is reused.
            this.currentUrl = null;
            this.listeningSessionId = null;
            this.lastPingTime = 0;
            this.cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

            startPingTimer();
        } else {
            Logger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "Metrics disabled, pings are not sent.");
        }

        CompanionBannerManager adBreaks = companionManager;
        // Companion refresh restarts 5000 ms later, and only when a zone id is set.
        if (adBreaks.canRefresh()) {
            adBreaks.stopRefreshTimer();
            if (adBreaks.hasZoneId()) {
                adBreaks.mainHandler.postDelayed(adBreaks.startRefreshRunnable, 5000L);
            }
        }
        DataCollector.getInstance().onSessionStarted();
    }

    /**
     * Removes cleared references through the iterator while scanning, then reports whether any
     * remain.
     */
    public final boolean hasActiveListeners() {
        Iterator<WeakReference<TrackingEvents.EventListener>> iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            WeakReference<TrackingEvents.EventListener> ref = iterator.next();

            if (ref.get() == null)
                iterator.remove();
        }

        return this.listeners.size() > 0;
    }

    public final void prepare() {
        // we are already running on main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // load data on worker thread with MAX_PRIORITY
            AudioAdSdk.maxPriorityWrapper.execute(new DeferredAction(this));
        } else {
            // we are already running on worker thread -> fetch the listener id directly
            fetchListenerId();
        }

        // On the main thread the id fetch runs on a worker while settings load here, so the two
        // may overlap.
        this.settings.load(this.context);

        // Monitoring starts here with the locally loaded settings and again in initialize once the
        // remote configuration request ends.
        MonitoringConfig.start(this.application, this.settings.getMonitoringSettings());


        // Whatever the outcome, the session is initialised with the settings it has, and the
        // outcome is reported as an event to listeners.
        this.settings.requestZeroconf(
                this.locationState.fileBase + ".xml",
                new SdkSettings.ZeroconfCallback() {
                    @Override
                    public void onSuccess(SdkSettings loadedSettings) {
                        PingSession.initialize(PingSession.this);
                        postEvent(TrackingEvents.TrackingEvent.ZEROCONF_SUCCESS, null);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        PingSession.initialize(PingSession.this);
                        postEvent(TrackingEvents.TrackingEvent.ZEROCONF_ERROR, null);
                    }
                });
    }

    public boolean isSdkEnabled() {
        // Returns the app's foreground state as tracked by ActivityLifecycleTracker.
        return ActivityLifecycleTracker.instance.foreground;
    }

    public final boolean isLocationDisabled() {
        // Location counts as disabled with no location config, a negative timeout, or geolocation
        // off in settings; a timeout of 0 still counts as enabled.
        return (this.locationIntervalProvider == null || this.locationIntervalProvider.getTimeoutMs() < 0L)
                || !settings.geolocationEnabled;
    }

    public final boolean isSonarDisabled() {
        // Sonar is off when the SDK config disabled the SDK or settings turned sonar off.
        return disabled || !settings.sonarEnabled;
    }

    public void sendPingWithRetries() {
        // Makes at most five attempts and stops at the first true result. Example: two redirects
        // then a plain answer make three requests.
        boolean success = false;
        int retryCount = 0;

        while (retryCount < 5 && !success) {
            success = sendPingRequest();
            retryCount++;
        }
    }

    public AdPlayer getPlayer() {
        // Prefers the weakly held player and falls back to the config's player; null when neither
        // exists.
        WeakReference<AdPlayer> ref = this.playerRef;
        AdPlayer player = ref != null ? ref.get() : null;
        return player != null ? player : this.config != null ? this.config.player : null;
    }

    /**
     * Returns null without a ping URL. Uses the current ad's id as skipad; otherwise the
     * interactive controller's id, Base64-encoded then URL-encoded, as skipsong. Any exception,
     * such as the analytics object not being that controller, returns null.
     */
    public String buildSkipUrl() {
        if (this.pingUrl == null || this.pingUrl.isEmpty())
            return null;

        UrlWithParams urlWithParams = UrlWithParams.parse(this.pingUrl);

        AdMetadata ad = this.currentAd;
        if ((ad != null ? ad.adId : null) != null) {
            urlWithParams.params.put("aw_0_ais.skipad", ad.adId);
        } else {
            try {
                String songId = ((InteractiveAdController) AudioAdSdk.getAnalytics()).adId;
                // URL encoding follows Base64 because Base64 output can contain '+', '/' and '=',
                // which are not safe in a query value.
                String encodedSongId = URLEncoder.encode(new String(Base64.encode(songId.getBytes(), Base64.NO_WRAP), "UTF-8"), "UTF-8");
                urlWithParams.params.put("aw_0_ais.skipsong", encodedSongId);
            } catch (Exception e) {
                return null;
            }
        }

        return urlWithParams.toString();
    }

    /**
     * Mutable state shared by the session's methods; listenerId starts as "" so no listener
     * parameters are sent until an id is fetched, and both coordinates stay at Double.MAX_VALUE
     * until a fix arrives.
     */
    public static class LocationState {
        public boolean limitAdTracking;

        public AtomicReference<String> listenerId = new AtomicReference<>("");
        public String playerId;
        public double latitude = Double.MAX_VALUE;
        public double longitude = Double.MAX_VALUE;
        public String status;
        public String fileBase;
    }
}
