package app.audio.ads;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;

import com.obleno.sdk.companionView.CompanionSettings;
import com.obleno.sdk.companionView.OblenoCompanionView;

import app.ad.impression.ImpressionTracker;
import app.ads.core.request.AdRequester;
import app.ads.tracking.CompanionBannerManager;
import app.ads.util.LogHelper;
import app.audio.ads.analytics.Analytics;
import app.audio.ads.location.AdCallback;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.ads.api.model.AdsManager;
import app.audio.ads.player.AdPlayer;
import obleno.sdk.model.AdMetadata;
import ads.sdk.metrics.ActivityLifecycleTracker;
import ads.sdk.metrics.PingSession;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ObleNo connector.
 */
public final class AudioAdSdk extends PingSession {

    @SuppressLint("StaticFieldLeak")
    public static AudioAdSdk instance;

    public ImpressionTracker impressionTracker;

    /**
     * Runs 5 core threads and up to 11, with idle extras kept 10 s and a queue of 16. Once 11
     * threads are busy and 16 tasks are queued, execute() rejects the task, and the wrappers below
     * only log that rejection.
     */
    public static final Executor maxPriorityExecutor = new ThreadPoolExecutor(5, 11,
            10000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(16),
            new PoolThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND, "MaxPriority"));

    /**
     * Same pool shape as above, but with a 50 s keep-alive and a queue of 64 before rejection.
     */
    public static final Executor sonarExecutor = new ThreadPoolExecutor(5, 11,
            50000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(64),
            new PoolThreadFactory(Thread.NORM_PRIORITY, "Sonar"));

    /**
     * Use these wrappers so that a rejected or failing submit is logged instead of thrown to the
     * caller.
     */
    public final static Executor maxPriorityWrapper = new SafeExecutor(maxPriorityExecutor);
    public final static Executor sonarWrapper = new SafeExecutor(sonarExecutor);

    public static class PoolThreadFactory implements ThreadFactory {

        /**
         * Shared across all factories, so each pool gets a distinct number in its thread names,
         * for example "oblenoSonarPool-2-thread-1".
         */
        public final static AtomicInteger poolCounter = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        public final String namePrefix;
        public int priority;

        public PoolThreadFactory(int priority, String pool) {
            SecurityManager securityManager = System.getSecurityManager();
            // Threads join the security manager's group when one is set, otherwise the creating
            // thread's group.
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "obleno" + pool + "Pool-" + poolCounter.getAndIncrement() + "-thread-";
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // A stack size of 0 leaves the size to the VM.
            Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadCounter.getAndIncrement(), 0L);
            // New threads inherit daemon status from their creator, so this forces them
            // non-daemon.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            // Android Process priorities and Java Thread priorities use different scales; whatever
            // number was passed is applied as a Java priority.
            if (thread.getPriority() != this.priority) {
                thread.setPriority(this.priority);
            }

            return thread;
        }
    }

    /**
     * Swallows every Throwable from the delegate, including rejection, so a task may silently
     * never run apart from the log line.
     */
    public static class SafeExecutor implements Executor {
        public Executor delegate;

        public SafeExecutor(Executor delegate) {
            this.delegate = delegate;
        }

        @Override
        public void execute(Runnable command) {
            try {
                this.delegate.execute(command);
            } catch (Throwable e) {
                Logger.log(LogLevel.ERRORS, "OblenoSDK", LogHelper.newBuilder("Could not execute on executor with exception= ").append(e.toString())
                        .toString());
            }

        }
    }

    /**
     * Add companion view for the ad.
     *
     * @param view the companion view
     * @return success
     */
    public static boolean addCompanionView(OblenoCompanionView view) {
        // Returns false without side effects until init() has run.
        if (!AudioAdSdk.ensureInitialized()) {
            return false;
        }

        boolean added = false;
        CompanionBannerManager bannerTracker = instance.companionManager;
        // Clears cleared references first, so the duplicate scan below only compares live views.
        bannerTracker.removeDeadViews();
        boolean shouldAddView = true;
        // Views are matched by identity, so the same view is registered at most once.
        for (int i = 0; i < bannerTracker.views.size(); ++i) {
            WeakReference<OblenoCompanionView> ref = bannerTracker.views.get(i);
            if (ref.get() == view) {
                shouldAddView = false;
                break;
            }
        }

        if (shouldAddView) {
            bannerTracker.views.add(new WeakReference<>(view));
            added = true;
        }


        // A newly added view receives the current ad's companion immediately when an ad is active,
        // instead of waiting for the next ad.
        if (added) {
            if (instance.adBreakManager.inAdBreak) {
                AdMetadata data = instance.getAdData();
                if (data != null) {
                    instance.companionManager.loadCompanion(data, view);
                }
            }
        }


        return added;
    }

    public static boolean checkInitialized(boolean verbose) {
        if (instance != null) {
            return true;
        } else {
            if (verbose) {
                Logger.log(LogLevel.DEVELOPER_ERRORS, "OblenoSDK", "OblenoSDK not initialized, call OblenoSDK.init() first.");
            }

            return false;
        }
    }

    public static void setLogLevel(LogLevel level) {
        Logger.setLevel(level);
    }

    /**
     * Remove companion view.
     *
     * @param view the companion view
     * @return success or not
     */
    public static boolean removeCompanionView(OblenoCompanionView view) {
        if (!AudioAdSdk.ensureInitialized()) {
            return false;
        }

        final CompanionBannerManager bannerTracker = instance.companionManager;
        // Clearing dead references first means the index used by remove() matches the live entries
        // that were scanned.
        bannerTracker.removeDeadViews();
        for (int i = 0; i < bannerTracker.views.size(); ++i) {
            WeakReference<OblenoCompanionView> ref = bannerTracker.views.get(i);
            // Removes only the first match; returns false when the view was never registered.
            if (ref.get() == view) {
                bannerTracker.views.remove(i);
                return true;
            }
        }

        return false;
    }

    /**
     * @param url {@link String} Url.
     * @return {@link String} String property
     */

    public static String getProperty(String url) {
        if (!ensureInitialized()) {
            return null;
        }
        return instance.decorateUrl(url);
    }

    /**
     * Getters for the ad manager {@link AdsManager}.
     *
     * @return {@link AdsManager}
     */
    public static AdsManager getAdsManager() {
        if (!ensureInitialized()) {
            return null;
        }
        return instance.adsManager;
    }

    /**
     * Getters for the ad config {@link ServerConfig}.
     *
     * @return {@link ServerConfig}
     */
    public static ServerConfig getConfig() {
        if (!ensureInitialized()) {
            return null;
        }
        return instance.serverConfig;
    }

    /**
     * Getters for the sdk version {@link String}.
     *
     * @return {@link String} sdk version
     */
    public static String getSdkVersion() {
        if (!ensureInitialized()) {
            return null;
        }
        return instance.locationState.fileBase;
    }

    /**
     * Getters for the analytics {@link Analytics}.
     *
     * @return {@link Analytics}
     */
    public static Analytics getAnalytics() {
        if (!ensureInitialized()) {
            return null;
        }
        // Only returns the real analytics object when interactive ads are enabled; otherwise it
        // returns a fresh no-op Analytics on every call.
        if (instance.settings.interactiveAdsEnabled) {
            return instance.interactiveController;
        }
        return new Analytics() {
        };
    }

    /**
     * My agent.
     *
     * @return {@link String} agent
     */
    public static String getUserAgent() {
        // Works without init(). For example, on API 33 this yields "6.11.12:android33".
        return LogHelper.newBuilder("6.11.12:android").append(Build.VERSION.SDK_INT).toString();
    }

    /**
     * My id.
     *
     * @return {@link String} id
     */
    public static String getDeviceId() {
        if (!ensureInitialized()) {
            return null;
        }
        return instance.locationState.listenerId.get();
    }

    /**
     * Getters for the player {@link AdPlayer}.
     *
     * @return {@link AdPlayer}
     */
    public static AdPlayer getAdPlayer() {
        if (!ensureInitialized()) {
            return null;
        }
        return instance.getPlayer();
    }

    /**
     * Getters for the player id {@link String}.
     *
     * @return {@link String} player id
     */
    public static String getPlayerId() {
        if (!ensureInitialized()) {
            return null;
        }
        return instance.locationState.playerId;
    }

    /**
     * Initialize the OblenoSDK. This is required before using any other sdk features.
     *
     * @param context     the context
     * @param fileBase    optional.
     * @param playerId    optional.
     * @param config      the ad server configuration {@link ServerConfig} pointing to your server
     * @param settings    other config {@link Config} for the SDK
     * @return success
     */
    public static synchronized boolean init(Application context, String fileBase, String playerId, ServerConfig config, Config settings) {
        if (context == null) {
            Logger.log(LogLevel.DEVELOPER_ERRORS, "OblenoSDK", "null context, initialization failed");
            return false;
        } else if (instance != null) {
            Logger.log(LogLevel.DEVELOPER_ERRORS, "OblenoSDK", "Already initialized.");
            return true;
        } else {
            // A non-empty fileBase is URL-encoded; an empty or null value, or an encoding failure,
            // falls back to the fixed SDK tag.
            if (fileBase != null && fileBase.length() > 0) {
                try {
                    fileBase = URLEncoder.encode(fileBase, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    fileBase = "SDK_6.11.12";
                }
            } else {
                fileBase = "SDK_6.11.12";
            }

            // The lifecycle tracker is registered only once per process, even if several SDK
            // instances are ever created.
            if (ActivityLifecycleTracker.instance == null) {
                ActivityLifecycleTracker.instance = new ActivityLifecycleTracker();
                context.registerActivityLifecycleCallbacks(ActivityLifecycleTracker.instance);
            }

            // The instance is published before its fields are filled, so other threads reading the
            // static field may see it half set up.
            instance = new AudioAdSdk(context, settings);
            instance.locationState.fileBase = fileBase;
            instance.locationState.playerId = playerId;
            instance.serverConfig = config;
            // prepare() runs before the requester and impression tracker are built, and both of
            // those receive this instance.
            instance.prepare();
            instance.adsManager = new AdRequester(context.getApplicationContext(), instance);
            instance.impressionTracker = new ImpressionTracker(context.getApplicationContext(), instance.companionManager, instance);
            return true;
        }
    }

    /**
     * Determine whether ads are enabled on the client SDK. If not enabled, other SDK methods related to ad operations will be no-ops.
     *
     * @return enabled
     */
    public static boolean isAdsEnabled() {
        if (!ensureInitialized()) {
            return false;
        }
        // Once initialized, the cached active flag decides the result; before that, the SDK-level
        // setting decides it.
        if (instance.initialized) {
            return instance.active;
        }
        return instance.isSdkEnabled();
    }

    /**
     * Test mode
     *
     * @return isTestMode
     */
    public static boolean isTestMode() {
        if (!ensureInitialized()) {
            return false;
        }
        // Reports limitAdTracking as the test-mode flag.
        return instance.locationState.limitAdTracking;
    }

    /**
     * Is the OblenoSDK initialized?
     *
     * @return initialized
     */
    public static boolean isInitialized() {
        return checkInitialized(false);
    }

    /**
     * Report stream metadata.
     *
     * @param metaData meta data {@link Metadata}
     * @return {@link Metadata}
     */
    public static Metadata reportMetadata(Metadata metaData) {
        if (!ensureInitialized()) {
            return null;
        }
        // A null metaData throws a NullPointerException here.
        Logger.logEvent(LogLevel.INFORMATIONAL, "OblenoSDK", "onMetadata", Logger.LogCategory.AUDIO_STREAM_ACCESS, metaData.key + "=" + metaData.value);
        instance.parseMetadata(metaData);
        return metaData;
    }

    /**
     * @param url {@link String} audio url
     */
    public static void reportPlay(String url) {
        if (!ensureInitialized()) {
            return;
        }
        instance.startSession(url);
        // The double-brace map is an anonymous HashMap subclass that captures url.
        Logger.logEvent(LogLevel.INFORMATIONAL, "OblenoSDK", "onPlay", Logger.LogCategory.AUDIO_STREAM_ACCESS, new HashMap<String, Object>() {
            {
                this.put("url", url);
            }
        });
    }

    public static void reportStop() {
        if (!ensureInitialized()) {
            return;
        }
        instance.stopSession();
        Logger.logEvent(LogLevel.INFORMATIONAL, "OblenoSDK", "onStop", Logger.LogCategory.AUDIO_STREAM_ACCESS);
    }

    public static boolean ensureInitialized() {
        return checkInitialized(true);
    }

    /**
     * Set ad callback {@link AdCallback}.
     *
     * @param listener {@link AdCallback} listener
     */
    public static final void setAdCallback(AdCallback listener) {
        if (!ensureInitialized()) {
            return;
        }
        // Only the first listener is kept; later calls are ignored, and there is no way to replace
        // it here.
        if (instance.locationListener == null) {
            instance.locationListener = listener;
        }
    }

    /**
     * For companion changes.
     *
     * @param settings {@link CompanionSettings} the companion settings
     */
    public static void setCompanionListener(CompanionSettings settings) {
        if (!ensureInitialized()) {
            return;
        }
        // Unlike the ad callback, these settings are replaced on every call.
        instance.companionManager.companionConfig = settings;
    }

    /**
     * Add a listener for the SDK's events {@link TrackingEvents.TrackingEvent}: ad breaks,
     * interactions, skips. It is held weakly and called on the main thread.
     *
     * @param listener {@link TrackingEvents.EventListener} listener
     */
    public static void addEventListener(TrackingEvents.EventListener listener) {
        if (!ensureInitialized()) {
            return;
        }
        instance.listeners.add(new WeakReference<>(listener));
    }

    /**
     * Set the player's state {@link AdState}: its clock, live reporting and the metadata callback.
     * Streams played from then on are long-polled for their metadata.
     *
     * @param adState {@link AdState} the player's state
     */
    public static void setAdState(AdState adState) {
        if (!ensureInitialized()) {
            return;
        }
        instance.config = adState;
    }

    /**
     * Set the player {@link AdPlayer} whose clock the client-side ads play on.
     *
     * @param player {@link AdPlayer} the player
     */
    public static void setAdPlayer(AdPlayer player) {
        if (!ensureInitialized()) {
            return;
        }
        instance.playerRef = new WeakReference<>(player);
    }

    /**
     * Set the parameters {@link AdSetting} the metrics pings tell of the stream.
     *
     * @param parameters {@link AdSetting} program type and delivery mode
     */
    public static void setMetricsRequestParameters(AdSetting parameters) {
        if (!ensureInitialized()) {
            return;
        }
        instance.metricsParams = parameters;
    }

    public AudioAdSdk(Application context, Config settings) {
        super(context, settings);
    }
}
