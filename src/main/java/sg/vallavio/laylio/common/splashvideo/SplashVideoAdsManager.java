/*
 * Runs one splash video ad as an Observable. Subscribing hides the skip button, builds an
 * AdsLoader over the frame and player, and requests the tag URL built from the configuration. Once
 * the ads manager loads, each of its events is passed on: LOADED starts playback, STARTED shows
 * the skip button, and ALL_ADS_COMPLETED destroys the manager and completes. An error from the
 * loader or from the manager ends the stream with onError.
 */
package sg.vallavio.laylio.common.splashvideo;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;

import org.joda.time.LocalDate;
import org.joda.time.Years;

import rx.Observable;

import sg.vallavio.adwizz.OblenoConfiguration;
import sg.vallavio.common.data.UserProfile;

/**
 * Requests the splash video ad of a configuration from its ad server (a VAST request for its
 * zone, naming the product, the player, the position and the listener's gender and age where
 * known) and plays it in the frame on the player; the skip button shows once the ad has started.
 */
public class SplashVideoAdsManager {

    private final OblenoConfiguration configuration;
    private final RelativeLayout adFrame;
    private final SplashVideoAdsPlayer player;
    private final Button skipButton;

    public SplashVideoAdsManager(Context context, OblenoConfiguration configuration, RelativeLayout adFrame,
                                 SplashVideoAdsPlayer player, Button skipButton) {
        this.configuration = configuration;
        this.adFrame = adFrame;
        this.player = player;
        this.skipButton = skipButton;
    }

    /**
     * The ad's events from its request on: completes when it is over, fails with the ad's error.
     */
    public Observable<AdEvent> getAdEventObservable() {
        // Nothing happens until a subscription, and each subscription makes its own AdsLoader and
        // request.
        return Observable.create(subscriber -> {
            skipButton.setVisibility(View.GONE);
            AdsLoader adsLoader = new AdsLoader(adFrame, player);
            // This failure comes before any ads manager exists, so there is nothing to destroy.
            adsLoader.addAdErrorListener(event -> subscriber.onError(event.getError()));
            adsLoader.addAdsLoadedListener(adsManager -> {
                adsManager.addAdErrorListener(event -> {
                    // The manager is destroyed before onError, as it is before onCompleted, so
                    // each way the stream ends also ends the manager.
                    adsManager.destroy();
                    subscriber.onError(event.getError());
                });
                adsManager.addAdEventListener(event -> {
                    // Every event is emitted before it is acted on, so subscribers see LOADED and
                    // STARTED before playback starts or the skip button appears.
                    subscriber.onNext(event);
                    switch (event.getType()) {
                        case LOADED:
                            adsManager.start();
                            break;
                        case STARTED:
                            skipButton.setVisibility(View.VISIBLE);
                            break;
                        case ALL_ADS_COMPLETED:
                            adsManager.destroy();
                            subscriber.onCompleted();
                            break;
                    }
                });
                // Both listeners are attached before init, so events raised after init reach them.
                adsManager.init();
            });
            // The request is made last, after the loaded listener is in place.
            adsLoader.requestAds(getAdTagUrl());
        });
    }

    private String getAdTagUrl() {
        // appendEncodedPath keeps the slashes as path separators, giving
        // {server}/vast/4.0/request/{zone}?productId=…&playerId=….
        Uri.Builder request = Uri.parse(configuration.getAdServerUrl()).buildUpon()
                .appendEncodedPath("vast/4.0/request/");
        // Without a zone id, the request goes to the bare request path.
        if (configuration.getZoneId() != null) {
            request.appendPath(configuration.getZoneId());
        }
        request.appendQueryParameter("productId", configuration.getProductId())
                .appendQueryParameter("playerId", configuration.getPlayerId());
        // NaN marks an unknown position. Both coordinates must be known, or neither is sent.
        if (!Double.isNaN(configuration.getLatitude()) && !Double.isNaN(configuration.getLongitude())) {
            request.appendQueryParameter("lat", String.valueOf(configuration.getLatitude()))
                    .appendQueryParameter("lon", String.valueOf(configuration.getLongitude()));
        }
        UserProfile profile = configuration.getUserProfile();
        if (profile != null) {
            // The birthday must be an ISO date that LocalDate.parse can read. The age counts only
            // completed years, so a birthday that falls tomorrow still gives the lower age.
            request.appendQueryParameter("gender", profile.getGender())
                    .appendQueryParameter("age", String.valueOf(
                            Years.yearsBetween(LocalDate.parse(profile.getBirthday()), LocalDate.now()).getYears()));
        }
        return request.build().toString();
    }
}
