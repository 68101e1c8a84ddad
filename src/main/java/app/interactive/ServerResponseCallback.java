/*
 * Handles the answer to one ad's interactive-info request. The first returned item, taken as an
 * AdRequest, has its ad events handed to the controller's listener first. The controller then
 * processes it with the ad's duration and the time the request took. An error is only logged, and
 * no detector starts.
 */
package app.interactive;

import java.util.ArrayList;

import app.ads.api.model.AdItem;
import app.ads.api.model.callback.AdsCallback;
import app.ads.model.AdRequest;
import app.audio.ads.SdkError;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import obleno.sdk.model.AdMetadata;

/**
 * Receives the interactive info of a server-side ad and starts its detectors, late by the time
 * the request took.
 */
public class ServerResponseCallback implements AdsCallback {
    public final InteractiveAdController controller;
    public final long requestTimestamp;
    public final AdMetadata ad;

    public ServerResponseCallback(InteractiveAdController controller, long requestTimestamp, AdMetadata ad) {
        this.controller = controller;
        this.requestTimestamp = requestTimestamp;
        this.ad = ad;
    }

    @Override
    public void onAdsLoaded(ArrayList<AdItem> ads) {
        // Only the first item is read: an empty list throws IndexOutOfBoundsException, and an item
        // of another type throws ClassCastException.
        AdRequest adRequest = (AdRequest) ads.get(0);
        controller.listener.onInteractiveInfo(adRequest.adEvents);
        // The delay is the time elapsed since the request: asked at 10,000 ms and answered at
        // 10,350 ms, it passes 350.
        controller.processServerResponse(adRequest, ad.durationMillis, System.currentTimeMillis() - requestTimestamp);
    }

    @Override
    public void onError(SdkError error) {
        Logger.log(LogLevel.ERRORS, "InteractiveAds", "No interactive info: " + error);
    }
}
