/*
 * Keeps weakly held companion banner views and loads or refreshes their content from URLs built
 * from the SDK config server. loadCompanion() cancels pending refreshes and calls showCompanion()
 * for one view or for every live view. showCompanion() either loads the ad's first companion
 * banner resource directly or builds an afr.php request from the ad context and a zone id.
 * scheduleRefresh() then chooses one of two paths. Without periodicRefresh it posts a one-shot
 * delayed reload of all views. With periodicRefresh and a refresh zone id it starts a fixed-rate
 * Timer whose CompanionRefreshTask calls refreshFromTimer(). Handler posts go through one
 * main-looper Handler, and the constructor registers the manager for foreground callbacks.
 */
package app.ads.tracking;

import com.obleno.obfuscated.config.SdkSettings;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.obleno.sdk.companionView.OblenoCompanionView;
import com.obleno.sdk.companionView.CompanionSettings;

import app.ads.media.CompanionAd;
import obleno.sdk.model.AdMetadata;
import ads.sdk.metrics.ActivityLifecycleTracker;
import ads.sdk.metrics.AdRequestParams;
import app.ads.url.AdUtils;
import app.ads.util.LogHelper;

import app.audio.ads.AudioAdSdk;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

public class CompanionBannerManager implements ActivityLifecycleTracker.ForegroundListener {

    public final String logTag = CompanionBannerManager.class.getSimpleName();
    /**
     * Static, so setRefreshInterval on any instance changes it for all instances; its starting
     * value is the SDK setting timeoutCompanionRequest.
     */
    public static int refreshInterval = SdkSettings.getInstance().timeoutCompanionRequest;

    /**
     * Weak references let views be garbage collected while still listed; removeDeadViews drops the
     * cleared entries.
     */
    public ArrayList<WeakReference<OblenoCompanionView>> views = new ArrayList();
    /**
     * Null while no periodic refresh runs; stopRefreshTimer cancels it and sets it back to null.
     */
    public Timer refreshTimer;
    public CompanionSettings companionConfig;
    /**
     * Period of the fixed-rate refresh timer, set to 30000 ms in the constructor.
     */
    public int periodMillis;
    /**
     * One main-looper handler carries both refresh runnables, and scheduleRefresh may clear every
     * pending post on it.
     */
    public Handler mainHandler;



    public CompanionBannerManager() {
        this.companionConfig = new CompanionSettings();
        this.periodMillis = 30000;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Cancels a pending view refresh, then starts a fixed-rate timer with no initial delay,
        // but only when periodicRefresh is set.
        this.startRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                CompanionBannerManager.this.mainHandler.removeCallbacks(CompanionBannerManager.this.refreshViewsRunnable);
                if (CompanionBannerManager.this.companionConfig != null && CompanionBannerManager.this.companionConfig.periodicRefresh) {
                    // An earlier timer is cancelled first, so one timer runs at a time.
                    CompanionBannerManager.this.stopRefreshTimer();
                    CompanionBannerManager.this.refreshTimer = new Timer();
                    // With a zero initial delay the first refreshFromTimer runs at once on the
                    // Timer's own thread, not the main thread, and then again every periodMillis.
                    CompanionBannerManager.this.refreshTimer.scheduleAtFixedRate(new CompanionRefreshTask(CompanionBannerManager.this), 0L, (long)CompanionBannerManager.this.periodMillis);
                }
            }
        };

        // Reloads each live view on the main thread; cleared references are skipped here but stay
        // in the list.
        refreshViewsRunnable = new Runnable() {

            public void run() {
                Iterator iterator = views.iterator();

                while (iterator.hasNext()) {
                    WeakReference<OblenoCompanionView> viewRef = (WeakReference) iterator.next();
                    OblenoCompanionView view = viewRef.get();
                    if (view != null) {
                        view.reload();
                    }
                }
            }
        };

        // Registers with the shared lifecycle tracker so that onForeground and onBackground reach
        // this manager.
        ActivityLifecycleTracker.instance.listeners.add(this);
    }

    /**
     * Reloads every live companion view with the zone URL; run by the refresh timer
     */
    public static void refreshFromTimer(CompanionBannerManager manager) {
        // Prunes first, then builds a fresh zone URL for each view, so each view gets its own
        // cache-buster value.
        manager.removeDeadViews();

        for (WeakReference<OblenoCompanionView> viewRef : manager.views) {
            OblenoCompanionView view = viewRef.get();
            if (view != null) {
                view.refresh(manager.buildZoneUrl());
            }
        }
    }

    /**
     * Calls onForeground() on each live view when the app returns to the foreground.
     */
    @Override
    public void onForeground() {
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            WeakReference<OblenoCompanionView> viewRef = (WeakReference) iterator.next();
            OblenoCompanionView view = viewRef.get();
            if (view != null) {
                view.onForeground();
            }
        }
    }

    @Override
    public void onBackground() { }


    /**
     * Writes the shared static field, so the new value applies to every manager instance.
     */
    public void setRefreshInterval(int refreshInterval) {
        CompanionBannerManager.refreshInterval = refreshInterval;
    }
    /**
     * Does nothing unless an afr base URL exists and at least one view is registered; the given
     * view need not be in the list, but the list must not be empty. The pending reload and the
     * periodic timer are cancelled first, so an older refresh does not fire over the ad just
     * loaded. With a non-null view only that view is loaded; otherwise every live registered view
     * is loaded.
     */
    public void loadCompanion(AdMetadata adToBeLoaded, OblenoCompanionView view) {
        if (this.canRefresh()) {
            this.mainHandler.removeCallbacks(this.refreshViewsRunnable);
            this.stopRefreshTimer();
            if (view != null) {
                showCompanion(adToBeLoaded, view);
            } else {
                this.removeDeadViews();

                Iterator iterator = this.views.iterator();

                while(iterator.hasNext()) {
                    WeakReference<OblenoCompanionView> viewRef = (WeakReference)iterator.next();
                    OblenoCompanionView companionView = viewRef.get();
                    if (companionView != null) {
                        showCompanion(adToBeLoaded, companionView);
                    }
                }
            }
        }
    }

    /**
     * Posts only when keepMillis is below Long.MAX_VALUE; that maximum turns the delayed
     * refresh off.
     */
    public final void postIfActive(Runnable runnable, long delay) {
        if (this.companionConfig.keepMillis < Long.MAX_VALUE) {
            this.mainHandler.postDelayed(runnable, delay);
        }

    }

    /**
     * Without periodicRefresh, clears every pending post on the handler and refreshes views after
     * keepMillis plus 2500 ms; with periodicRefresh and a zone id, starts the timer after 2000 ms
     * unless scheduleOnlyTimer is set.
     */
    public void scheduleRefresh(boolean scheduleOnlyTimer) {
        if (this.canRefresh()) {
            if (!this.companionConfig.periodicRefresh) {

                // Cleared views are pruned so the later reload only visits live entries.
                this.removeDeadViews();

                // A null token removes every pending post, including startRefreshRunnable, before
                // the one-shot reload is queued; e.g. keepMillis 10000 reloads after 12500 ms.
                this.mainHandler.removeCallbacksAndMessages(null);
                this.postIfActive(this.refreshViewsRunnable, this.companionConfig.keepMillis + 2500L);

            } else if (this.hasZoneId() && !scheduleOnlyTimer) {
                // The timer starts after 2000 ms unless stopRefreshTimer removes this post first;
                // loadCompanion triggers that removal through its own call to stopRefreshTimer.
                this.postIfActive(this.startRefreshRunnable, 2000L);
            }
        }
    }

    public final void showCompanion(AdMetadata adToBeLoaded, OblenoCompanionView view) {
        // True only when the ad lists no companion banners; the load event reports it as 1 or 0.
        boolean isAfrRequest = adToBeLoaded.companionBanners == null || adToBeLoaded.companionBanners.size() <= 0;
        boolean isZoneResource = false;
        if (view != null) {
            String resourceDirectURL = null;
            String afrUrl = null;
            if (adToBeLoaded.companionBanners != null && adToBeLoaded.companionBanners.size() > 0) {
                isZoneResource = true;
            }

            // Only the first banner is checked. A non-HTML resource must also pass URL validation,
            // while an HTML resource only needs non-empty text.
            if (isZoneResource) {
                String resourceUrl = adToBeLoaded.companionBanners.get(0).resourceUrl;
                boolean hasResourceUrl = resourceUrl != null && resourceUrl.length() > 0;
                if (hasResourceUrl && adToBeLoaded.companionBanners.get(0).adData != CompanionAd.ResourceType.HTML_RESOURCE) {
                    isZoneResource = AdUtils.isValidUrl(resourceUrl);
                } else {
                    isZoneResource = hasResourceUrl;
                }
            }

            if (isZoneResource) {
                Logger.log(LogLevel.INFORMATIONAL, this.logTag, LogHelper.newBuilder("companion view resource directly loaded: ").append(adToBeLoaded.companionBanners.get(0).resourceUrl).toString());
                // Loads the ad itself together with the zone URL, which is null when no refresh
                // zone id is set.
                view.loadAd(adToBeLoaded, this.buildZoneUrl());
                afrUrl = adToBeLoaded.companionBanners.get(0).resourceUrl;
            } else {
                // An afr request is built only when hasCompanionBanner() is true and the config
                // has a server; otherwise resourceDirectURL stays null.
                if (adToBeLoaded.hasCompanionBanner() && this.buildAfrUrl() != null) {
                    String contextParam = adToBeLoaded.adContext;
                    String configuredZoneId;
                    // The zone id from the ad wins; the configured defaultZoneId is the fallback.
                    if (adToBeLoaded.companionZoneId != null && adToBeLoaded.companionZoneId.length() > 0) {
                        configuredZoneId = adToBeLoaded.companionZoneId;
                    } else {
                        configuredZoneId = this.companionConfig != null ? this.companionConfig.defaultZoneId : null;
                    }

                    String companionZoneId = configuredZoneId;
                    resourceDirectURL = this.buildAfrUrl();
                    // Without a non-empty ad context no afr URL is built, and the listener id is
                    // added only for a non-empty device id.
                    if (contextParam != null && contextParam.length() > 0) {
                        if (AudioAdSdk.getDeviceId() != null && AudioAdSdk.getDeviceId().length() > 0) {
                            resourceDirectURL = LogHelper.builderOf(resourceDirectURL, "aw_0_awz.listenerid=").append(AudioAdSdk.getDeviceId()).append("&").toString();
                        }

                        if (companionZoneId != null && companionZoneId.length() > 0) {
                            // Appends zone, URL-encoded context and a generated cache-buster so
                            // each request is distinct.
                            resourceDirectURL = LogHelper.builderOf(resourceDirectURL + "aw_0_1st.zoneid=" + companionZoneId + "&aw_0_1st.context=" + Uri.encode(contextParam), "&aw_0_1st.cb=").append(AdUtils.generateId()).toString();
                        } else {
                            Logger.log(LogLevel.DEVELOPER_ERRORS, this.logTag, "!!!!! Not OK! Invalid companion configuration! companionZoneId null or empty");
                            resourceDirectURL = null;
                        }
                    } else {
                        resourceDirectURL = null;
                    }
                }

                String zoneUrl = this.buildZoneUrl();
                // When no afr URL was built, the zone URL becomes the primary URL and is not
                // passed a second time. For example, (null, Z) becomes (Z, null), and both values
                // may still be null.
                if (resourceDirectURL == null && zoneUrl != null) {
                    resourceDirectURL = zoneUrl;
                    zoneUrl = null;
                }

                view.load(resourceDirectURL, zoneUrl);
                afrUrl = resourceDirectURL;
            }

            // A null URL means nothing loadable was found, so the event is logged at error level.
            LogLevel logLevel = afrUrl != null ? LogLevel.INFORMATIONAL : LogLevel.ERRORS;
            Logger.logEvent(logLevel, this.logTag, "loadCompanionBanner", Logger.LogCategory.FETCHING_ADS, afrUrl, new HashMap<String, Object>() {
                {
                    this.put("isAfrRequest", isAfrRequest ? 1 : 0);
                }
            });
        }

    }

    /**
     * Iterator.remove drops entries during iteration without causing a
     * ConcurrentModificationException.
     */
    public final void removeDeadViews() {
        Iterator it = this.views.iterator();

        while (it.hasNext()) {
            WeakReference<OblenoCompanionView> viewRef = ((WeakReference) it.next());
            OblenoCompanionView view = viewRef.get();
            if (view == null) {
                it.remove();
            }
        }

    }

    /**
     * Returns null when the config or its server is null. Otherwise it trims the server and drops
     * one trailing slash to avoid a double slash, so " host/ " gives
     * <protocol>://host/www/delivery/afr.php? followed by the version parameter and, when set, the
     * GDPR parameter.
     */
    public final String buildAfrUrl() {
        if (AudioAdSdk.getConfig() != null && AudioAdSdk.getConfig().server != null) {
            String hostnameName = AudioAdSdk.getConfig().server.trim();
            if (hostnameName.endsWith("/")) {
                hostnameName = hostnameName.substring(0, hostnameName.length() - 1);
            }

            String afrUrl = LogHelper.newBuilder((AudioAdSdk.getConfig().getProtocolName() + "://" + hostnameName + "/www/delivery/afr.php?")).append(AdRequestParams.getVersionParam()).toString();
            if (AdRequestParams.isGdprSet()) {
                afrUrl = LogHelper.newBuilder(afrUrl).append(AdRequestParams.getGdprParam()).toString();
            }

            return afrUrl;
        } else {
            return null;
        }
    }

    /**
     * Null unless the AFR base exists and refreshZoneId is non-empty; a null device id is
     * appended as is.
     */
    public final String buildZoneUrl() {
        String tmpUrl = this.buildAfrUrl();
        if (tmpUrl != null && this.hasZoneId()) {
            // Appends the listener id, the refresh zone id and a newly generated cache-buster, so
            // each call returns a different URL.
            tmpUrl = LogHelper.builderOf(LogHelper.builderOf(tmpUrl + "aw_0_awz.listenerid=" + AudioAdSdk.getDeviceId(), "&aw_0_1st.zoneid=").append(this.companionConfig.refreshZoneId).toString(), "&aw_0_1st.cb=").append(AdUtils.generateId()).toString();
            return tmpUrl;
        } else {
            return null;
        }
    }

    /**
     * Counts cleared entries too, since it does not prune the list first.
     */
    public final boolean canRefresh() {
        return this.buildAfrUrl() != null && this.buildAfrUrl().length() > 0 && this.views.size() > 0;
    }

    /**
     * Also requires canRefresh, so a zone id alone is not enough without a server and registered
     * views.
     */
    public final boolean hasZoneId() {
        return this.canRefresh() && this.companionConfig != null && this.companionConfig.refreshZoneId != null && this.companionConfig.refreshZoneId.length() > 0;
    }

    /**
     * Acts only when periodicRefresh is set; cancel then purge releases the timer thread and its
     * queued tasks.
     */
    public final void stopRefreshTimer() {
        // Without periodicRefresh it leaves refreshTimer and startRefreshRunnable untouched.
        if (this.companionConfig != null && this.companionConfig.periodicRefresh) {
            this.mainHandler.removeCallbacks(this.startRefreshRunnable);
            if (this.refreshTimer != null) {
                this.refreshTimer.cancel();
                this.refreshTimer.purge();
                this.refreshTimer = null;
            }

        }
    }
    /**
     * Both runnables are assigned in the constructor and kept as fields, so removeCallbacks can
     * cancel the exact instance that was posted.
     */
    public Runnable refreshViewsRunnable;
    public Runnable startRefreshRunnable;
}
