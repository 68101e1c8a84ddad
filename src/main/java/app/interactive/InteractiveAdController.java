/*
 * Runs the interactive part of an audio ad. processAdResponse leads to startDetectors, which
 * starts a detector session for each ad step, and to scheduleDelayed, which arms a main-thread
 * timeout that ends in scheduleDetectors. Client-side ads start at once; server-side ads first
 * request a fresh ad through the ads manager. Detectors report back through the SessionListener
 * callbacks: a detection closes the session, records shakeTimeOffset, fires tracking URLs on a
 * background executor and dispatches the step's action. On API 28+ an action raised while the app
 * is in the background goes into pendingActions until lifecycleCallback replays it on foreground.
 */
package app.interactive;

import com.obleno.obfuscated.config.SdkSettings;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.audio.ads.AdState;
import app.audio.ads.AudioAdSdk;
import app.audio.ads.Sides;
import app.audio.ads.TrackingEvents;
import app.audio.ads.analytics.Analytics;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.ads.model.AdRequest;
import app.audio.ads.player.AdPlayer;
import app.audio.core.action.ActionBase;
import com.obleno.obfuscated.s.*;
import app.audio.core.action.ActionEventListener;
import app.audio.core.action.DetectorFactory;
import app.sensor.SensorCollector;
import app.engine.ScriptEngine;
import app.ads.event.ActionAd;
import app.ads.event.AdEventList;
import app.ads.event.AdStep;
import app.ads.event.BaseAdEvent;
import app.ads.event.DetectionEvent;
import app.ads.geo.GeoActivationTracker;
import app.ads.geo.GeoConfig;
import app.ads.geo.GeoMarker;
import app.ads.interactive.InteractiveAd;
import ads.sdk.metrics.ActivityLifecycleTracker;
import app.audio.core.metrics.ActivityProvider;
import ads.sdk.metrics.AdDataProvider;
import ads.sdk.metrics.LocationTracker;
import obleno.sdk.model.AdMetadata;
import app.ads.model.AdSettings;
import f.a.a.sensors.SensorEntry;
import app.ads.session.AdSession;
import app.ads.session.InteractionConfig;
import app.ads.session.SessionListener;
import app.ads.session.SessionTimeoutTask;
import app.ads.session.TickListener;
import f.a.a.settings.GestureSettings;
import app.shake.AccelerometerShakeDetector;
import app.shake.WebSocketDetector;
import app.ad.event.InteractionType;
import app.audio.core.upload.UploadParams;
import app.audio.sdk.interactive.TrackingSink;
import app.ads.url.AdUtils;
import app.ads.url.UrlWithParams;
import app.ads.util.LogHelper;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Serves as the session listener for detectors, the event listener for actions and the geo
 * activation target, so all of their callbacks meet here.
 */
public class InteractiveAdController implements SessionListener, ActionEventListener, Analytics, GeoMarker {
    private static final String TAG = "InteractiveAds";

    /**
     * Static, so one setting covers every controller. onEvent switches on its ordinal: 1 vibrates
     * for 500 ms, 2 plays the default ringtone, 3 does both, and any other ordinal gives no
     * feedback.
     */
    public static Analytics.SoundMode defaultSoundMode = Analytics.SoundMode.SOUND_AND_VIBRATE;
    /**
     * Query key that sendTrackingEvents adds to "detected" tracking URLs, with shakeTimeOffset as
     * its value.
     */
    public static String shakeTimeOffsetKey = "shakeTimeOffset";
    /**
     * Milliseconds from the latest detector start to the detection, set in onEvent. For example, a
     * start at 10000 and a detection at 13250 give 3250. The tracking runnable reads it later on
     * the executor thread.
     */
    public long shakeTimeOffset;
    /**
     * Overwritten each time startDetectors starts a detector, so with several steps it holds the
     * time of the last start.
     */
    public long detectorStartTime;
    /**
     * When null, startDetectors resets mediaTimeOffset to 0; otherwise the current position of its
     * player is used.
     */
    public AdState adState;
    /**
     * Player position minus the start offset. Off the main thread it is filled in later by a
     * posted PlaybackPositionTask.
     */
    public long mediaTimeOffset;
    /**
     * Together with handler this holds the single pending end-of-ad timeout. scheduleDelayed
     * creates both lazily and scheduleDetectors clears both.
     */
    public Runnable delayedRunnable;
    public Handler handler;

    public Context context;
    public ActivityProvider activityProvider;
    public InteractiveListener listener;
    public NotificationChannel notificationChannel;
    public AdDataProvider config;
    /**
     * Geo-activation shake detector. It is kept outside detectors, so the end-of-ad timeout never
     * closes it; only the next activateDynamicGeo does.
     */
    public TickListener pendingDetector;
    public TrackingSink trackingSink;
    /**
     * Set from the metadata of each interactive ad that processAdResponse accepts.
     */
    public String adId;

    /**
     * Copy-on-write lists let cancelDuplicateDetectors and scheduleDetectors iterate while
     * callbacks such as onClosed remove entries.
     */
    public List<TickListener> detectors = new CopyOnWriteArrayList<>();
    public List<ActionBase> activeActions = new CopyOnWriteArrayList<>();
    /**
     * A set, so an ActionAd that is deferred again while still pending, and is equal by equals, is
     * queued only once.
     */
    public Set<ActionAd> pendingActions = new CopyOnWriteArraySet<>();

    /**
     * Passed unchanged to AdUtils.showNotification for every notification.
     */
    public int notificationIconId = -1;

    /**
     * lifecycleCallback is a field initializer, so it is already assigned when the constructor
     * body registers it, even though it is declared further down.
     */
    public InteractiveAdController(Context context, AdDataProvider config, InteractiveListener listener, ActivityProvider activityProvider) {
        this.context = context;
        this.config = config;
        this.listener = listener;
        this.activityProvider = activityProvider;
        ActivityLifecycleTracker.instance.addListener(lifecycleCallback);
        // Notifications need a channel of their own from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is kept in a field so showNotification can pass it with every
            // notification; below API 26 it stays null.
            notificationChannel = new NotificationChannel("interactive_ads", "Interactive ads", NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Replays actions that dispatchAction deferred because the app was in the background.
     */
    public ActivityLifecycleTracker.ForegroundListener lifecycleCallback = new ActivityLifecycleTracker.ForegroundListener() {
        @Override
        public void onForeground() {
            // An exception stops the replay, and entries not reached yet stay in the set for the
            // next foreground callback.
            try {
                // Each entry is removed as it is replayed, so an action added or deferred again
                // meanwhile stays pending for the next foreground callback.
                for (ActionAd actionAd : pendingActions) {
                    pendingActions.remove(actionAd);
                    dispatchAction(actionAd);
                }
            } catch (Throwable throwable) {
                StringBuilder builder = LogHelper.newBuilder("Exception type: ");
                LogHelper.appendThrowableName(throwable, builder, " with message: ");
                LogHelper.logThrowableMessage(throwable, builder, LogLevel.ERRORS, TAG);
            }
        }

        @Override
        public void onBackground() {
        }
    };

    /**
     * Static entry point for delayedRunnable; it ends the ad's detectors through
     * scheduleDetectors.
     */
    public static void runDelayedTask(InteractiveAdController controller) {
        controller.scheduleDetectors();
    }

    /**
     * SessionListener
     **/

    @Override
    public void onStarted(TickListener eventDetector, String eventName) {
        // A start report is handled like a detection, with no extra tracking parameters.
        this.onEvent(eventDetector, eventName, null);
    }

    @Override
    public void onClosed(TickListener eventDetector) {
        // Removing the session here keeps it out of the end-of-ad sweep in scheduleDetectors.
        detectors.remove(eventDetector);
        Logger.log(LogLevel.INFORMATIONAL, TAG, "onDetectorFinished: " + eventDetector.getClass().getSimpleName());
    }

    @Override
    public void onInteraction(TickListener eventDetector, String eventName, DetectionEvent detectionEvent) {
        // Intermediate interactions only fire tracking; the session keeps running.
        sendTrackingEvents(eventName, detectionEvent, null);
        Logger.log(LogLevel.INFORMATIONAL, TAG, "onDetectorEvent: " + eventDetector.getClass().getSimpleName() + " with Event : " + eventName);
    }

    @Override
    public void onFailure(TickListener eventDetector, TrackingEvents.TrackingEvent trackingEvent) {
        Logger.log(LogLevel.INFORMATIONAL, TAG, "onAdEvent: " + eventDetector.getClass().getSimpleName() + " with AdEventType:" + trackingEvent.name());
        // Forwards the event to the app listener. onEvent also reuses this path to report
        // INTERACTION_DETECTED.
        notifyListener(trackingEvent);
    }

    @Override
    public void onError(TickListener eventDetector, Error error) {
        Logger.log(LogLevel.ERRORS, TAG, "onDetectorError: " + eventDetector.getClass().getSimpleName() + " with Error: " + error.getMessage());
        // Every detector here is assumed to be an AdSession; any other TickListener would throw
        // ClassCastException.
        AdSession session = (AdSession) eventDetector;
        session.close();
        // The "error" tracking URLs come from the failed session's own method.
        sendTrackingEvents("error", session.config.method, null);
        // For a method type with ordinal 0, when the shake config uses GestureSettings, a
        // native-engine detector is started for the same step as a fallback.
        if (session.config.method.methodType.ordinal() == 0) {
            InteractionConfig shakeConfig = SdkSettings.getInstance().findDetectionInfo(InteractionType.SHAKE);
            if (shakeConfig.detector instanceof GestureSettings) {
                TickListener listener = DetectorFactory.create(ScriptEngine.NATIVE, context, session.config);
                if (listener != null) {
                    detectors.add(listener);
                    AdSession nativeDetector = (AdSession) listener;
                    // The listener is attached before the start so that the fallback's callbacks
                    // reach this controller.
                    nativeDetector.listener = this;
                    nativeDetector.startAfterDelay();
                }
            }
        }
    }

    @Override
    public void onEvent(TickListener eventDetector, String eventName, Map<String, String> params) {
        // InteractiveAd detectors get no vibration or ringtone.
        if (!(eventDetector instanceof InteractiveAd)) {
            switch (defaultSoundMode.ordinal()) {
                case 1: {
                    AdUtils.vibrate(context, 500);
                    break;
                }
                case 2: {
                    AdUtils.playDefaultRingtone(context);
                    break;
                }
                case 3: {
                    AdUtils.playDefaultRingtone(context);
                    AdUtils.vibrate(context, 500);
                    break;
                }
            }
        }

        // The session's "detected" notification is shown first, then the session is closed so that
        // it stops detecting.
        AdSession session = (AdSession) eventDetector;
        showNotification(session.config.method.notifications.get("detected"));
        Logger.log(LogLevel.INFORMATIONAL, TAG, "onDetected: " + eventDetector.getClass().getSimpleName() + " Event: " + eventName);
        session.close();

        // Computed before sendTrackingEvents, whose runnable appends this value to "detected"
        // URLs.
        shakeTimeOffset = System.currentTimeMillis() - detectorStartTime;
        sendTrackingEvents(eventName, session.config.method, params);
        // The step's action runs only after tracking has been queued. A background deferral is
        // handled inside dispatchAction.
        dispatchAction(session.adSettings);
        onFailure(eventDetector, TrackingEvents.TrackingEvent.INTERACTION_DETECTED);
    }

    public AdMetadata getConfig() {
        return this.config.getAdData();
    }

    /**
     * Each capability the device has adds a flag with value "1"; a missing capability adds
     * nothing. The same object is modified and returned.
     */
    public UrlWithParams addDeviceInfo(UrlWithParams url) {
        url.params.put("sdkiad", "1");

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            url.params.put("call", "1");
        }

        // This intent is only resolved, never started. It shows whether any installed activity
        // opens pkpass content from a browsable view.
        Intent pkPassIntent = new Intent();
        pkPassIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pkPassIntent.setAction("android.intent.action.VIEW");
        pkPassIntent.addCategory("android.intent.category.BROWSABLE");
        pkPassIntent.setDataAndType(Uri.parse("http://0.0.0.0/0.pkpass"), "application/vnd.apple.pkpass");
        if (pkPassIntent.resolveActivity(context.getPackageManager()) != null) {
            url.params.put("pkpass", "1");
        }

        // Set only while the activity provider currently holds an activity.
        if (getActivity() != null)
            url.params.put("inAppNotif", "1");

        if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            url.params.put("wrt_ext_storage", "1");
        }

        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // Microphone permission sets both the mic and the speech flags.
            url.params.put("mic", "1");
            url.params.put("speech", "1");
        }
        // requested device permissions
        url.params.put("aw_0_req." + "permissions", UploadParams.getPermissions(context));

        return url;
    }

    /**
     * Cancels any pending timeout first, so only one end-of-ad runnable is ever queued; the
     * handler and runnable are reused. For example, a duration of 30000 and an offset of 5000 post
     * the runnable after 25000 ms.
     */
    public final void scheduleDelayed(long millis) {
        if (handler != null && delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }

        if (handler == null) {
            // Bound to the main looper, so scheduleDetectors always runs on the main thread,
            // whatever thread called this.
            handler = new Handler(Looper.getMainLooper());
        }

        if (delayedRunnable == null) {
            delayedRunnable = new Runnable() {
                @Override
                public void run() {
                    runDelayedTask(InteractiveAdController.this);
                }
            };
        }

        handler.postDelayed(delayedRunnable, millis);
    }

    @Override
    public void activateDynamicGeo(GeoConfig geoConfig) {
        // The geo detector of an earlier activation stops listening before the new settings apply.
        if (pendingDetector != null) {
            ((AdSession) pendingDetector).close();
            pendingDetector = null;
        }

        // A null or disabled config only stops the earlier detector; nothing new starts.
        if (geoConfig == null || !geoConfig.enabled) {
            return;
        }

        URL url = null;
        try {
            // A malformed or missing URL is logged and leaves url null, which skips the start
            // below.
            url = new URL(AudioAdSdk.getProperty(geoConfig.campaignUrl));
        } catch (Exception e) {
            StringBuilder builder = LogHelper.newBuilder("DynamicGeoActivation Error: ");
            LogHelper.appendExceptionName(e, builder, " message:");
            Logger.log(LogLevel.ERRORS, TAG, builder.append(e.getLocalizedMessage()).toString());
        }

        // The geo detector starts only when the URL was built, geolocation is enabled in the SDK
        // settings and location permission is held. Its callbacks go to GeoActivationTracker, not
        // to this controller.
        if (url != null && SdkSettings.getInstance().geolocationEnabled && LocationTracker.hasLocationPermission(context)) {
            AdStep adStep = new AdStep(null, new DetectionEvent(InteractionType.SHAKE));
            AccelerometerShakeDetector detector = new AccelerometerShakeDetector(SensorCollector.getInstance(context), adStep);
            pendingDetector = detector;
            detector.listener = new GeoActivationTracker(this, url);
            detector.startAfterDelay();
        }
    }

    /**
     * Maps the action type's ordinal to an action class: 1 to 10 each build one action, while 0
     * and unmapped ordinals only log. A null ActionAd is ignored.
     */
    public final void dispatchAction(ActionAd actionAd) {
        if (actionAd != null) {
            ActionBase actionBase = null;
            if (actionAd.actionType == null) {
                Logger.log(LogLevel.ERRORS, TAG, "Received NULL action!");
            } else {
                switch (actionAd.actionType.ordinal()) {
                    case 0: {
                        Logger.log(LogLevel.ERRORS, TAG, "Received unknown action! Do nothing...");
                        break;
                    }
                    case 1: {
                        actionBase = new DownloadPassFileAction(actionAd);
                        break;
                    }
                    case 2: {
                        actionBase = new DownloadImageFileAction(actionAd);
                        break;
                    }
                    case 3: {
                        actionBase = new CallAction(actionAd);
                        break;
                    }
                    case 4: {
                        actionBase = new SendEmailAction(actionAd);
                        break;
                    }
                    case 5: {
                        actionBase = new NavigateAction(actionAd);
                        break;
                    }
                    case 6: {
                        actionBase = new BrowseAction(actionAd);
                        break;
                    }
                    case 7: {
                        actionBase = new SkipAdAction(actionAd);
                        break;
                    }
                    case 8: {
                        actionBase = new PermissionAction(actionAd);
                        break;
                    }
                    case 9: {
                        actionBase = new CalendarAction(actionAd);
                        break;
                    }
                    case 10: {
                        actionBase = new PlayMediaFileAction(actionAd);
                        break;
                    }
                    default: {
                        Logger.log(LogLevel.ERRORS, TAG, "Interactive Action not defined");
                    }
                }
            }

            if (actionBase != null) {
                // Attached before start so that onActionEvent and the finish path reach this
                // controller.
                actionBase.actionEventListener = this;
                // On API 28+ in the background, the ActionAd is queued, not the built action; the
                // replay builds a new one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !ActivityLifecycleTracker.instance.foreground) {
                    pendingActions.add(actionAd);
                    Logger.log(LogLevel.ERRORS, TAG, "Android 10 in background. " + actionBase.getClass().getSimpleName() + " is added to pending actions");
                } else {
                    try {
                        actionBase.start(context);
                        // Listed only after start returns normally. A failed start is logged and
                        // never tracked. onActionFinished removes the entry.
                        activeActions.add(actionBase);
                    } catch (Exception e) {
                        LogHelper.logExceptionMessage(e,
                                LogHelper.newBuilder("Action ").append(actionBase.getClass().getSimpleName()).append(" failed to start with reason: "),
                                LogLevel.ERRORS, TAG);
                    }
                }
            }
        }
    }

    public void onInteractiveAction(AdEventList advertInteractiveInfo) {
        // Only the first event's action is used, and an empty event list throws
        // IndexOutOfBoundsException.
        ActionAd action = advertInteractiveInfo.events.get(0).actionType;
        dispatchAction(action);
    }

    public final void startDetectors(AdEventList advertInteractiveInfo, long offset) {
        AdState adState = this.adState;
        if (adState != null) {
            AdPlayer adPlayer = adState.player;
            if (adPlayer != null) {
                // getPosition is read on the main thread. From another thread the read is posted,
                // so mediaTimeOffset is updated after this method returns.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    mediaTimeOffset = adPlayer.getPosition() - offset;
                } else {
                    new Handler(Looper.getMainLooper()).post(new PlaybackPositionTask(this, adPlayer, offset));
                }
            }
        } else {
            mediaTimeOffset = 0;
        }

        for (AdStep adStep : advertInteractiveInfo.events) {
            boolean canStart = false;
            // No config for the step's method type means the step is logged as not startable.
            InteractionConfig config = SdkSettings.getInstance().findDetectionInfo(adStep.method.methodType);
            if (config != null) {
                // Config type ordinals 0 and 1 need sensor names; an empty sensor list passes.
                // Ordinals 2 and 3 always pass, and others never do.
                switch (config.type.ordinal()) {
                    case 0:
                    case 1: {
                        canStart = true; // only if every sensor in the list has a name
                        for (SensorEntry se : config.sensors) {
                            if (se.type == null || se.type.sensorName == null || se.type.sensorName.isEmpty()) {
                                canStart = false;
                                break;
                            }
                        }
                        break;
                    }
                    case 2:
                    case 3: {
                        canStart = true;
                        break;
                    }
                    default: {
                        canStart = false;
                        break;
                    }
                }
            }
            if (canStart) {
                InteractionType methodType = adStep.method.methodType;
                TickListener interactiveAd = null;
                if (methodType != null) {
                    // Only method-type ordinals 0, 2 and 3 build a detector. Any other ordinal
                    // leaves it null, and that step is skipped without an error log.
                    switch (methodType.ordinal()) {
                        case 0: {
                            interactiveAd = DetectorFactory.create(SdkSettings.getInstance().findDetectionInfo(InteractionType.SHAKE).detectionMethod, context, adStep);
                            break;
                        }
                        case 2: {
                            interactiveAd = DetectorFactory.create(SdkSettings.getInstance().findDetectionInfo(InteractionType.SPEECH).detectionMethod, context, adStep);
                            break;
                        }
                        case 3: {
                            interactiveAd = DetectorFactory.create(SdkSettings.getInstance().findDetectionInfo(InteractionType.DIALOG).detectionMethod, context, adStep);
                            break;
                        }
                    }
                }
                if (interactiveAd != null) {
                    // An older detector of the same class is closed before the new one is
                    // registered.
                    cancelDuplicateDetectors(interactiveAd);
                    detectorStartTime = System.currentTimeMillis();
                    detectors.add(interactiveAd);
                    AdSession session = (AdSession) interactiveAd;
                    session.listener = this;
                    // The detector gets the negated start offset before it starts. That is 0 for
                    // extended ads, and -5000 for an offset of 5000.
                    interactiveAd.onTick(-offset);
                    session.startAfterDelay();
                    Logger.log(LogLevel.INFORMATIONAL, TAG, "onDetectorStarted: " + interactiveAd.getClass().getSimpleName());
                    showNotification(adStep.method.notifications.get("started"));

                    // With the flag on, a native accelerometer shake detector gets a parallel
                    // WebSocket detector. Its settings come from the first SHAKE config that uses
                    // the GR_SERVICE engine.
                    if (SdkSettings.getInstance().interactiveAdsGrserviceEnabledForNativeShake &&
                            interactiveAd instanceof AccelerometerShakeDetector) {
                        InteractionConfig grServiceConfig = null;
                        for (InteractionConfig candidate : SdkSettings.getInstance().getDetectionInfos()) {
                            if (candidate.type == InteractionType.SHAKE && candidate.detectionMethod == ScriptEngine.GR_SERVICE) {
                                grServiceConfig = candidate;
                                break;
                            }
                        }
                        if (grServiceConfig != null) {
                            // The cast assumes that this config's detector is GestureSettings.
                            GestureSettings settings = (GestureSettings) grServiceConfig.detector;
                            AdSession webSocketDetector = WebSocketDetector.createFromParams(context, adStep, settings);
                            cancelDuplicateDetectors(webSocketDetector);
                            detectors.add(webSocketDetector);
                            // This detector reports through a DetectorListener wrapper, not
                            // directly to this controller.
                            webSocketDetector.listener = new DetectorListener(this);
                            webSocketDetector.startAfterDelay();
                            Logger.log(LogLevel.INFORMATIONAL, TAG, "onDetectorStarted: " + WebSocketDetector.class.getSimpleName());
                        }
                    }
                }
            } else {
                Logger.log(LogLevel.ERRORS, TAG, "Could not start detector for event with " + adStep.method.methodType);
            }
        }
    }

    public void processAdResponse(AdMetadata advertMetadata) {
        // Null metadata and non-interactive ads only log and return, and adId keeps its previous
        // value.
        if (!(advertMetadata != null && advertMetadata.isInteractiveAd())) {
            Logger.log(LogLevel.INFORMATIONAL, TAG, "Not an interactive ad");
            return;
        }
        adId = advertMetadata.adId;

        if (advertMetadata.adType == Sides.Side.CLIENT_SIDE) {
            // The client-side events are already in the metadata, so detectors start at once with
            // offset 0.
            processServerResponse(advertMetadata.adProvider, advertMetadata.durationMillis, 0); // Client Side interactive ad
        } else if (advertMetadata.adType == Sides.Side.SERVER_SIDE) {
            // The time of the request is handed to ServerResponseCallback together with the
            // metadata.
            long requestTimestamp = System.currentTimeMillis(); // Server Side interactive ad
            try {
                // The request needs a non-empty info value, which becomes the ad URL. Any
                // exception while requesting is logged, not thrown.
                if (advertMetadata.getInfo().value != null && !advertMetadata.getInfo().value.isEmpty()) {
                    AdSettings adSettings = new AdSettings();
                    adSettings.adUrl = advertMetadata.getInfo().value;
                    adSettings.side = advertMetadata.adType;
                    AudioAdSdk.getAdsManager().requestAds(adSettings, new ServerResponseCallback(this, requestTimestamp, advertMetadata));
                } else {
                    Logger.log(LogLevel.ERRORS, TAG, "No DirectSelection url for an InteractiveAd !?!?!?!?");
                }
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                LogHelper.appendExceptionName(e, builder, ": ");
                LogHelper.logExceptionMessage(e, builder, LogLevel.ERRORS, TAG);
            }
        }
    }

    public void onActionFinished(ActionBase action) {
        // The action's "finished" notification is shown before the action is dropped from
        // activeActions.
        showNotification(action.actionAd.notifications.get("finished"));
        Logger.log(LogLevel.INFORMATIONAL, TAG, "onActionFinished: " + action.getClass().getSimpleName());
        activeActions.remove(action);
    }

    public AdState getAdState() {
        return adState;
    }

    public final void notifyListener(TrackingEvents.TrackingEvent trackingEvent) {
        // Sends only the event; params and event list are null.
        listener.onInteractiveEvent(trackingEvent, null, null);
    }

    public final void processServerResponse(AdRequest adRequest, long durationMillis, long offset) {
        try {
            // Null or empty events return before any timeout is armed, so no end-of-ad sweep
            // follows.
            if (adRequest.adEvents == null || adRequest.adEvents.events.size() == 0) {
                Logger.log(LogLevel.ERRORS, TAG, "No interactiveInfo object!");
                return;
            }

            startDetectors(adRequest.adEvents, offset);
            // The timeout covers the rest of the ad. A remainder of zero or less posts with no
            // wait, so the sweep runs as soon as the main looper reaches it.
            scheduleDelayed(durationMillis - offset);
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            LogHelper.appendExceptionName(e, builder, ": ");
            LogHelper.logExceptionMessage(e, builder, LogLevel.ERRORS, TAG);
        }
    }

    @Override
    public void onActionEvent(String eventName, ActionAd actionAd, Map<String, String> params) {
        Logger.log(LogLevel.INFORMATIONAL, TAG, "onActionEvent: with eventName: " + actionAd.actionType.toString() + " action:" + eventName);
        sendTrackingEvents(eventName, actionAd, params);
        switch (eventName) {
            case "extended": {
                AdEventList advertInteractiveInfo = null;
                if (actionAd.params.containsKey("interactiveInfo")) {
                    advertInteractiveInfo = new AdEventList(actionAd.params.get("interactiveInfo"));
                }

                if (advertInteractiveInfo != null) {
                    startDetectors(advertInteractiveInfo, 0);
                    // A missing or non-numeric mediaFileDuration throws NumberFormatException
                    // after detectors have already started.
                    long mediaFileDuration = Long.parseLong(actionAd.params.get("mediaFileDuration")); // duration in millis
                    scheduleDelayed(mediaFileDuration);
                    listener.onInteractiveEvent(TrackingEvents.TrackingEvent.INTERACTION_AD_EXTENDED, actionAd.params, advertInteractiveInfo);
                }
                break;
            }

            case "skip": {
                notifyListener(TrackingEvents.TrackingEvent.AD_SKIPPED);
                break;
            }
        }
    }

    /**
     * Each map in the event's list that has a key equal to eventName gives one request, sent on
     * AudioAdSdk.maxPriorityExecutor. For example, "detected" with shakeTimeOffset 3250 and params
     * {a="b c"} appends shakeTimeOffset=3250, then a=b%20c.
     */
    public void sendTrackingEvents(final String eventName, final BaseAdEvent event, final Map<String, String> params) {
        if (event == null || event.trackingEvents == null || event.trackingEvents.size() == 0) {
            Logger.log(LogLevel.ERRORS, TAG, "Invalid trackingEvents!");
            return;
        }

        Runnable autoTrackerRunnable = new Runnable() {
            @Override
            public void run() {
                ArrayList<Map<String, String>> trackingEvents = event.trackingEvents;
                for (int index = 0; index < trackingEvents.size(); index++) {
                    if (trackingEvents.get(index).containsKey(eventName)) {

                        String url = trackingEvents.get(index).get(eventName);

                        // The match is case-insensitive, so "Detected" also gets the offset.
                        if (eventName.equalsIgnoreCase("detected")) {
                            url = AdUtils.appendQuery(url, shakeTimeOffsetKey + "=" + shakeTimeOffset);
                        }
                        // Each parameter is appended as key=value, the value URL-encoded.
                        if (params != null && params.size() > 0) {
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                url = AdUtils.appendQuery(url, entry.getKey() + "=" + Uri.encode(entry.getValue()));
                            }
                        }

                        URL thisUrl = null;
                        try {
                            thisUrl = new URL(url);
                        } catch (Exception e) {
                            StringBuilder builder = new StringBuilder();
                            LogHelper.appendExceptionName(e, builder, ": ");
                            LogHelper.logExceptionMessage(e, builder, LogLevel.ERRORS, TAG);
                        }

                        HttpURLConnection urlConnection = null;
                        if (thisUrl != null) {
                            try {
                                urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(thisUrl.openConnection());
                                // Only a 30 s read timeout is set, and redirects are followed.
                                urlConnection.setReadTimeout(30000);
                                urlConnection.setInstanceFollowRedirects(true);
                            } catch (IOException ex) {
                                Logger.log(LogLevel.NETWORK_REQUESTS, TAG, "HttpURLConnection IOException::" + ex.getMessage());
                            } catch (Exception ex) {
                                LogHelper.logExceptionMessage(ex, LogHelper.newBuilder("HttpURLConnection Exception::"), LogLevel.NETWORK_REQUESTS, TAG);
                            }
                        }

                        int responseCode = 0;
                        if (urlConnection != null) {
                            try {
                                // getResponseCode sends the request. The body is never read, and
                                // the code is only logged.
                                responseCode = urlConnection.getResponseCode();
                                Logger.log(LogLevel.INFORMATIONAL, TAG, "Response:" + responseCode + " on:" + url);
                            } catch (IOException ex) {
                                Logger.log(LogLevel.ERRORS, TAG, "IOException::response code=" + responseCode + " url:" + url + " error message:" + ex.getMessage());
                            } catch (Exception ex) {
                                Logger.log(LogLevel.ERRORS, TAG, "Exception urlConnection.getResponseCode() ::response code=" + responseCode + " error message:" + ex.getMessage());
                            } finally {
                                // The connection is released whether or not the response code was
                                // read.
                                urlConnection.disconnect();
                            }
                        }
                    }
                }
            }
        };
        AudioAdSdk.maxPriorityExecutor.execute(autoTrackerRunnable);
    }

    public void showNotification(Map<String, String> notification) {
        // Returns without showing anything when the map is null or when AudioAdSdk.isAdsEnabled()
        // is true.
        if (notification == null || AudioAdSdk.isAdsEnabled()) {
            return;
        }

        Logger.log(LogLevel.INFORMATIONAL, TAG, "showingNotification: " + notification.get("title"));
        AdUtils.showNotification(context, notification.get("text"), notification.get("title"), notification.get("bigIconURL"), notificationIconId, notificationChannel);
    }

    /**
     * Matches by exact runtime class, so a subclass never counts as a duplicate. Closed entries
     * stay in detectors here, and every entry is assumed to be an AdSession.
     */
    public final void cancelDuplicateDetectors(TickListener newAd) {
        for (TickListener entry : detectors) {
            if (entry.getClass() == newAd.getClass()) {
                // If the same detector has to be launched again, close the current one,
                // unless it is an InteractiveAd
                if (!(newAd instanceof InteractiveAd)) {
                    AdSession session = (AdSession) entry;
                    session.close();
                }
            }
        }
    }

    /**
     * Runs when the ad's time is up. It clears the timeout pair so the next scheduleDelayed builds
     * a fresh handler and runnable.
     */
    public final void scheduleDetectors() {
        if (handler != null && delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
            delayedRunnable = null;
            handler = null;
        }

        // The unchecked cast relies on every detector being an AdSession, like the casts
        // elsewhere.
        for (AdSession detector : (List<AdSession>) (List) detectors) {
            // a negative value leaves the detector running without a timeout here
            if (detector.extendableTimeMillis == 0) {
                // A detector with no extendable time ends immediately.
                detector.closeIfNotFinished();
            } else if (detector.extendableTimeMillis > 0) {
                // close the detector only after its extendable time has passed
                detector.handler.postDelayed(new SessionTimeoutTask(detector), detector.extendableTimeMillis);
            }
        }
    }

    /**
     * Null when the provider holds no activity; addDeviceInfo uses this to set inAppNotif.
     */
    public Activity getActivity() {
        return activityProvider.activity;
    }

    /**
     * App-side callbacks. In this class only onInteractiveEvent is called: by notifyListener, and
     * with params and event list for an extended ad.
     */
    public interface InteractiveListener {
        void onInteractiveInfo(AdEventList advertInteractiveInfo);

        void onInteractiveEvent(TrackingEvents.TrackingEvent trackingEvent, Map<String, String> params, AdEventList advertInteractiveInfo);
    }
}
