package com.google.ads.interactivemedia.v3.api.player;

/**
 * Stand-in for the Google IMA SDK's video ad player: the app's player that the ads manager drives
 * and that reports the end of the ad back to it.
 */
public interface VideoAdPlayer {

    interface VideoAdPlayerCallback {
        void onEnded();

        void onError();
    }

    void loadAd(String url);

    void playAd();

    void pauseAd();

    void stopAd();

    void addCallback(VideoAdPlayerCallback callback);
}
