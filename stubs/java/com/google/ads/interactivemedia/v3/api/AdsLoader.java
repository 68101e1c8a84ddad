package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google IMA SDK's ads loader: requests a video ad by its ad tag URL and answers
 * on the main thread with an ads manager, or with an error. An ad tag names its ad zone as the last
 * segment of the path of a VAST request (.../request/&lt;zone&gt;); a tag without one has no ad.
 */
public class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManager adsManager);
    }

    private final ViewGroup adContainer;
    private final VideoAdPlayer player;
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    public AdsLoader(ViewGroup adContainer, VideoAdPlayer player) {
        this.adContainer = adContainer;
        this.player = player;
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void requestAds(String adTagUrl) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // No request leaves the device here. The SDK's loader fetches the tag's VAST response.
            String path = adTagUrl.contains("?") ? adTagUrl.substring(0, adTagUrl.indexOf('?')) : adTagUrl;
            if (path.contains("/request/") && !path.endsWith("/request/")) {
                for (AdsLoadedListener listener : loadedListeners) {
                    listener.onAdsManagerLoaded(new AdsManager(adContainer, player, adTagUrl));
                }
            } else {
                for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                    listener.onAdError(new AdErrorEvent(new AdError("No ads in the VAST response: " + adTagUrl)));
                }
            }
        });
    }
}
