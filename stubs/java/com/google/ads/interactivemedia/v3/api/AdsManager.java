package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google IMA SDK's ads manager of one loaded video ad: init reports it loaded,
 * start plays it on the app's player (started), a tap on the ad's container is a click, and the
 * player's end of the ad completes it; a player error is an ad error.
 */
public class AdsManager {

    private final ViewGroup adContainer;
    private final VideoAdPlayer player;
    private final String adUrl;
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    AdsManager(ViewGroup adContainer, VideoAdPlayer player, String adUrl) {
        this.adContainer = adContainer;
        this.player = player;
        this.adUrl = adUrl;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void init() {
        player.addCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
            @Override
            public void onEnded() {
                send(AdEvent.AdEventType.COMPLETED);
                send(AdEvent.AdEventType.ALL_ADS_COMPLETED);
            }

            @Override
            public void onError() {
                for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                    listener.onAdError(new AdErrorEvent(new AdError("The ad's media failed to play: " + adUrl)));
                }
            }
        });
        player.loadAd(adUrl);
        // LOADED goes out synchronously, inside init; the IMA SDK reports it to listeners later,
        // through its own callbacks.
        send(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        adContainer.setOnClickListener(view -> send(AdEvent.AdEventType.CLICKED));
        player.playAd();
        send(AdEvent.AdEventType.STARTED);
    }

    public void destroy() {
        adContainer.setOnClickListener(null);
        adContainer.setClickable(false);
        eventListeners.clear();
        errorListeners.clear();
    }

    private void send(AdEvent.AdEventType type) {
        for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) {
            listener.onAdEvent(new AdEvent(type));
        }
    }
}
