package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the Google IMA SDK's ad event: what happens to a video ad as it plays.
 */
public class AdEvent {

    public enum AdEventType {
        LOADED, STARTED, CLICKED, COMPLETED, ALL_ADS_COMPLETED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    private final AdEventType type;

    public AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }
}
